// Stand-in for Forge's ForgeRegistries: the registries the mod fills or reads, with the vanilla entries it names.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class ForgeRegistries {
    public static final ForgeRegistry<Block> BLOCKS = new ForgeRegistry<>();
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
    public static final ForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = new ForgeRegistry<>();
    public static final ForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(new ResourceLocation("pig"));
    public static final ForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>();

    static {
        // Only the vanilla entries listed here exist, unlike Forge's full registries, so any other
        // entity id gives the pig default and any other effect id gives null.
        ENTITY_TYPES.register(new ResourceLocation("zombie"), EntityType.f_20501_);
        ENTITY_TYPES.register(new ResourceLocation("skeleton"), EntityType.SKELETON);
        ENTITY_TYPES.register(new ResourceLocation("husk"), EntityType.HUSK);
        ENTITY_TYPES.register(new ResourceLocation("stray"), EntityType.STRAY);
        ENTITY_TYPES.register(new ResourceLocation("vindicator"), EntityType.VINDICATOR);
        ENTITY_TYPES.register(new ResourceLocation("pig"), EntityType.PIG);
        for (String effect : new String[]{"speed", "strength", "resistance"}) {
            MOB_EFFECTS.register(new ResourceLocation(effect), new MobEffect());
        }
    }
}
