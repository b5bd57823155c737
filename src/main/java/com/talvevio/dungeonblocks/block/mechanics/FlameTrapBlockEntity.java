/*
 * Block entity for a flame trap that cycles while its block state's POWERED property is true. It
 * alternates 40 ticks on and 60 ticks off. Entering an on phase computes flameBox from FACING and
 * plays a sound. Each on tick then spawns three particles along the jet, and every tenth tick
 * damages and ignites live entities inside flameBox. Losing power clears timer, active and
 * flameBox at once, so the next powered tick starts a fresh on phase.
 */
package com.talvevio.dungeonblocks.block.mechanics;

import com.talvevio.dungeonblocks.config.DungeonBlocksConfig;
import com.talvevio.dungeonblocks.registry.ModBlockEntities;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class FlameTrapBlockEntity extends BlockEntity {

    private static final Logger LOGGER = LogManager.getLogger();

    // 2s encendido, 3s apagado
    private static final int ON_TICKS = 40;   // 2 segundos * 20
    /**
     * One full cycle is 100 ticks: 40 on plus 60 off.
     */
    private static final int OFF_TICKS = 60;  // 3 segundos * 20

    /**
     * timer holds the ticks left in the current phase, and a value of 0 means the phase flips on
     * this tick.
     */
    private int timer = 0;
    private boolean active = false;
    /**
     * flameBox is null until the first on phase and again after power is lost. The damage step
     * checks for null before using it.
     */
    private AABB flameBox = null;

    public FlameTrapBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.FLAME_TRAP.get(), pos, state);
    }

    private void debugLog(String msg, Object... args) {
        // The message is only formatted with String.format when the debug config is enabled.
        if (DungeonBlocksConfig.COMMON.debugLoggingEnabled.get()) {
            LOGGER.info("[FlameTrap {}] {}", this.f_58858_, String.format(msg, args));
        }
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, FlameTrapBlockEntity be) {
        if (level.f_46443_) return;

        ServerLevel serverLevel = (ServerLevel) level;
        boolean powered = state.m_61143_(FlameTrapBlock.POWERED);
        Direction facing = state.m_61143_(FlameTrapBlock.FACING);

        // Si no hay energía, apagar
        if (!powered) {
            // After this reset, the first powered tick sees timer 0 and active false, so it flips
            // straight to on.
            be.timer = 0;
            be.active = false;
            be.flameBox = null;
            return;
        }

        // Contador
        if (be.timer > 0) be.timer--;

        // Switch ON/OFF
        if (be.timer <= 0) {
            // Trace from a reset: the first powered tick flips to on with timer 40 and fires.
            // Ticks with timer 39 down to 1 follow, giving 40 on ticks. The tick that would reach
            // 0 flips to off with timer 60. Sixty off ticks later, the cycle turns on again.
            be.active = !be.active;
            be.timer = be.active ? ON_TICKS : OFF_TICKS;

            if (be.active) {
                be.debugLog("FUEGO ON dir=%s", facing);
                be.calculateFlameBox(pos, facing);

                // Sonido
                serverLevel.m_5594_(null, pos, SoundEvents.f_11874_, SoundSource.BLOCKS, 1.0f, 1.0f);
            }
        }

        if (!be.active) return;

        if (be.timer <= 0) return;

        be.spawnFlames(serverLevel, pos, facing);

        // Damage applies when timer is 40, 30, 20 and 10, which is four hits per on phase. The
        // first hit lands on the very tick the flame ignites.
        if (be.timer % 10 == 0 && be.flameBox != null) {
            List<Entity> targets = serverLevel.m_6443_(
                    Entity.class,
                    be.flameBox,
                    Entity::m_6084_
            );

            for (Entity target : targets) {
                // Every live entity in the box, players and mobs alike, takes 2.0 damage from the
                // m_269549_ source, then m_20254_ is called with 3.
                target.m_6469_(serverLevel.m_269111_().m_269549_(), 2.0F);
                target.m_20254_(3);
            }
        }
    }

    /**
     * Builds a box 2.5 blocks long in the facing direction, starting half a block out from
     * pusherCenter and 0.8 wide across it. Example: on the X axis with m_122429_() = 1, x runs
     * from c.x+0.5 to c.x+3.0, z from c.z-0.4 to c.z+0.4, and y from c.y-0.4 to c.y+0.6. With
     * m_122429_() = -1, Math.min and Math.max turn the range into c.x-3.0 to c.x-0.5.
     */
    private void calculateFlameBox(BlockPos pos, Direction facing) {
        Vec3 pusherCenter = Vec3.m_82512_(pos);
        Vec3 mouthPos = pusherCenter.m_82520_(
                facing.m_122429_() * 0.5, 0, facing.m_122431_() * 0.5
        );

        double reachZone = 2.5;
        double minX, maxX, minZ, maxZ;

        if (facing.m_122434_() == Direction.Axis.X) {
            minX = Math.min(mouthPos.f_82479_, mouthPos.f_82479_ + facing.m_122429_() * reachZone);
            maxX = Math.max(mouthPos.f_82479_, mouthPos.f_82479_ + facing.m_122429_() * reachZone);
            minZ = pusherCenter.f_82481_ - 0.4;
            maxZ = pusherCenter.f_82481_ + 0.4;
        } else {
            minX = pusherCenter.f_82479_ - 0.4;
            maxX = pusherCenter.f_82479_ + 0.4;
            minZ = Math.min(mouthPos.f_82481_, mouthPos.f_82481_ + facing.m_122431_() * reachZone);
            maxZ = Math.max(mouthPos.f_82481_, mouthPos.f_82481_ + facing.m_122431_() * reachZone);
        }

        this.flameBox = new AABB(minX, pusherCenter.f_82480_ - 0.4, minZ, maxX, pusherCenter.f_82480_ + 0.6, maxZ);
    }

    private void spawnFlames(ServerLevel level, BlockPos pos, Direction facing) {
        RandomSource random = level.f_46441_;
        // Particles start 0.55 out along the facing and 0.1 up, just past the 0.5 mouth used for
        // the damage box.
        Vec3 origin = Vec3.m_82512_(pos).m_82520_(facing.m_122429_() * 0.55, 0.1, facing.m_122431_() * 0.55);

        for (int i = 0; i < 3; i++) {
            // The 2.5 here matches reachZone in calculateFlameBox, so change both together or the
            // visible jet and the damage box will drift apart.
            double offsetDist = random.m_188500_() * 2.5;

            double dx = origin.f_82479_ + facing.m_122429_() * offsetDist;
            double dz = origin.f_82481_ + facing.m_122431_() * offsetDist;

            // The height is jittered by up to 0.15 either way, so the jet looks uneven.
            double dy = origin.f_82480_ + (random.m_188500_() - 0.5) * 0.3;

            double speedX = facing.m_122429_() * 0.1;
            double speedZ = facing.m_122431_() * 0.1;
            double speedY = 0.02;

            level.m_8767_(ParticleTypes.f_123744_, dx, dy, dz, 1, speedX, speedY, speedZ, 0.01);
        }
    }
}
