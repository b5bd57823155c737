// Stand-in for Minecraft's Level: blocks, block entities with their tickers, entities, one biome and a game time.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Level {
    /**
     * Height is fixed at -64 up to 320 here, where the game takes it from the dimension.
     */
    private static final int MIN_Y = -64;
    private static final int MAX_Y = 320;

    public final boolean f_46443_;
    public final RandomSource f_46441_ = new RandomSource();

    private final MinecraftServer server;
    private final ResourceLocation biome;
    private final RegistryAccess registryAccess =
            new RegistryAccess(Map.of(Registries.f_256929_, ForgeRegistries.MOB_EFFECTS));
    private final DamageSources damageSources = new DamageSources();
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntityTicker<?>> tickers = new LinkedHashMap<>();
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    protected final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private long gameTime;

    private record ScheduledTick(BlockPos pos, Block block, long dueTime) {
    }

    protected Level(boolean clientSide, @Nullable MinecraftServer server, ResourceLocation biome) {
        this.f_46443_ = clientSide;
        this.server = server;
        this.biome = biome;
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.m_49966_());
    }

    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
        tickers.remove(pos);
    }

    public boolean m_46805_(BlockPos pos) {
        return pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y;
    }

    public LevelChunk m_46745_(BlockPos pos) {
        return LevelChunk.at(this, pos);
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /**
     * Replacing the block calls the old block's onRemove and makes the new block's block entity;
     * a change of state alone keeps the block entity. The six neighbours are told either way.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        blocks.put(pos, state);
        // m_6810_ runs only when the block changes, while the game's server calls it on any state
        // change.
        if (!old.m_60713_(state.m_60734_())) {
            old.m_60734_().m_6810_(old, this, pos, state, false);
            if (state.m_60734_() instanceof EntityBlock entityBlock) addBlockEntity(entityBlock, pos, state);
        }
        // flags is ignored and neighbours are always told; in the game the flags decide this.
        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            BlockState neighborState = m_8055_(neighbor);
            neighborState.m_60734_().m_6861_(neighborState, this, neighbor, state.m_60734_(), pos, false);
        }
        return true;
    }

    private void addBlockEntity(EntityBlock entityBlock, BlockPos pos, BlockState state) {
        BlockEntity blockEntity = entityBlock.m_142194_(pos, state);
        if (blockEntity == null) return;
        blockEntity.setLevel(this);
        blockEntities.put(pos, blockEntity);
        BlockEntityTicker<?> ticker = entityBlock.m_142354_(this, state, blockEntity.getType());
        if (ticker != null) tickers.put(pos, ticker);
    }

    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        // dropBlock is ignored and nothing drops or plays, unlike the game.
        return m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }

    public void m_186460_(BlockPos pos, Block block, int delay) {
        // Repeat calls queue repeat ticks, where the game keeps one pending tick per position and
        // block.
        scheduledTicks.add(new ScheduledTick(pos, block, gameTime + delay));
    }

    /** True when a redstone block stands beside pos. */
    public boolean m_276867_(BlockPos pos) {
        // Levers, torches and other power sources go unseen.
        for (Direction direction : Direction.values()) {
            if (m_8055_(pos.relative(direction)).m_60713_(Blocks.REDSTONE_BLOCK)) return true;
        }
        return false;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, entity -> true);
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities.values()) {
            if (type.isInstance(entity) && entity.getBoundingBox().intersects(box) && filter.test(type.cast(entity))) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }

    /** True when no solid block meets the box. */
    public boolean m_45772_(AABB box) {
        // Only solid blocks count; the game also weighs block shapes, entities and the world
        // border.
        for (int x = (int) Math.floor(box.minX); x < box.maxX; x++) {
            for (int y = (int) Math.floor(box.minY); y < box.maxY; y++) {
                for (int z = (int) Math.floor(box.minZ); z < box.maxZ; z++) {
                    if (m_8055_(new BlockPos(x, y, z)).m_280296_()) return false;
                }
            }
        }
        return true;
    }

    public boolean m_7967_(Entity entity) {
        // Always succeeds and posts no Forge join event.
        entity.setLevel(this);
        entities.put(entity.m_20148_(), entity);
        return true;
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity.m_20148_());
    }

    public List<Entity> getEntities() {
        return List.copyOf(entities.values());
    }

    public Holder<Biome> m_204166_(BlockPos pos) {
        return () -> Optional.of(new ResourceKey<>(new ResourceLocation("worldgen/biome"), biome));
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    /** The stand-in plays no sound. */
    public void m_5594_(@Nullable Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    public DamageSources m_269111_() {
        return damageSources;
    }

    public RegistryAccess m_9598_() {
        return registryAccess;
    }

    @Nullable
    public MinecraftServer m_7654_() {
        return server;
    }

    public long getGameTime() {
        return gameTime;
    }

    /** One game tick: the due scheduled ticks, then every block entity ticker with its block's current state. */
    public void tick() {
        // Entities are not ticked, unlike the game.
        gameTime++;
        List<ScheduledTick> due = scheduledTicks.stream().filter(t -> t.dueTime() <= gameTime).toList();
        scheduledTicks.removeAll(due);
        for (ScheduledTick t : due) {
            BlockState state = m_8055_(t.pos());
            if (state.m_60713_(t.block()) && this instanceof ServerLevel serverLevel) {
                t.block().m_213897_(state, serverLevel, t.pos(), f_46441_);
            }
        }
        for (BlockPos pos : List.copyOf(tickers.keySet())) {
            runTicker(pos);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void runTicker(BlockPos pos) {
        BlockEntityTicker<T> ticker = (BlockEntityTicker<T>) tickers.get(pos);
        T blockEntity = (T) blockEntities.get(pos);
        if (ticker != null && blockEntity != null) ticker.tick(this, pos, m_8055_(pos), blockEntity);
    }
}
