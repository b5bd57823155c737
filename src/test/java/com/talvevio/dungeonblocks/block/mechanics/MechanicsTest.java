/*
 * Tests the trap and movement blocks by calling their handlers directly in a TestWorld. The step
 * handler stands in for walking onto a block, and placement goes through the block's own m_5573_
 * with the player looking east. Jump pads set motion, the false floor goes after a delay, the
 * flame trap runs a 100-tick cycle of 40 on and 60 off while powered, and spikes deal 2 damage.
 * The last test checks that a mob neither gets launched nor breaks a false floor.
 */
package com.talvevio.dungeonblocks.block.mechanics;

import static org.junit.jupiter.api.Assertions.*;

import com.talvevio.dungeonblocks.TestWorld;
import com.talvevio.dungeonblocks.registry.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class MechanicsTest {
    private static final BlockPos POS = new BlockPos(0, 64, 0);
    /**
     * JUnit builds a new instance per test method by default, so each test gets its own TestWorld.
     */
    private final TestWorld world = new TestWorld();

    private Mob zombie(double x, double y, double z) {
        // Creates a Mob from EntityType.f_20501_ at the given spot and adds it to the level.
        Mob mob = (Mob) EntityType.f_20501_.m_20615_(world.level);
        mob.m_6034_(x, y, z);
        world.level.m_7967_(mob);
        return mob;
    }

    /** The entity steps on the block at pos, as the game calls it. */
    private void step(BlockPos pos, Entity entity) {
        BlockState state = world.level.m_8055_(pos);
        // Calls the block's step handler directly, so the entity's real position does not matter.
        state.m_60734_().m_141947_(world.level, pos, state, entity);
    }

    /** Places the block at pos as the player does, looking east. */
    private BlockState placeLookingEast(Block block, BlockPos pos) {
        // Yaw -90 with pitch 0 is what gives FACING EAST in the tests below.
        world.player.m_7678_(10.5, 64, 10.5, -90, 0);
        world.level.m_46597_(pos, block.m_5573_(new BlockPlaceContext(world.level, pos, world.player)));
        return world.level.m_8055_(pos);
    }

    private static void assertMotion(double x, double y, double z, Entity entity) {
        Vec3 m = entity.m_20184_();
        // Compares all three motion components with a tolerance of 1e-9.
        assertArrayEquals(new double[]{x, y, z}, new double[]{m.f_82479_, m.f_82480_, m.f_82481_}, 1e-9);
    }

    @Test
    void verticalJumpPadLaunchesPlayerUpKeepingHorizontalMotion() {
        world.place(POS, ModBlocks.VERTICAL_JUMP_PAD.get());
        world.player.m_20334_(0.3, -0.5, -0.2);
        world.player.f_19789_ = 5;
        step(POS, world.player);
        // Vertical motion is replaced: -0.5 becomes 1.6 while 0.3 and -0.2 stay, and a fall
        // distance of 5 resets to 0.
        assertMotion(0.3, 1.6, -0.2, world.player);
        assertEquals(0, world.player.f_19789_);
    }

    @Test
    void directionalJumpPadFacesPlacerLaunchesPlayerAndFollowsRotateAndMirror() {
        Block pad = ModBlocks.DIRECTIONAL_JUMP_PAD.get();
        BlockState state = placeLookingEast(pad, POS);
        assertEquals(Direction.EAST, state.m_61143_(DirectionalJumpPadBlock.FACING));

        world.player.m_20334_(0.3, -0.5, -0.2);
        step(POS, world.player);
        // Horizontal motion is replaced too: the east-facing pad gives 1.0 along x, 0.9 up and 0
        // on z, whatever the player had.
        assertMotion(1.0, 0.9, 0, world.player);

        assertEquals(Direction.SOUTH, pad.m_6843_(state, Rotation.CLOCKWISE_90).m_61143_(DirectionalJumpPadBlock.FACING));
        // Rotating east clockwise gives south; mirroring FRONT_BACK gives west.
        assertEquals(Direction.WEST, pad.m_6943_(state, Mirror.FRONT_BACK).m_61143_(DirectionalJumpPadBlock.FACING));
    }

    @Test
    void falseFloorBreaksTwentyTicksAfterPlayerStepsOnIt() {
        world.place(POS, ModBlocks.FALSE_FLOOR.get());
        step(POS, world.player);
        world.tick(19);
        // The block is still there after 19 ticks and changes on the 20th.
        assertFalse(world.level.m_8055_(POS).m_60795_());
        world.tick(1);
        assertTrue(world.level.m_8055_(POS).m_60795_());
    }

    @Test
    void flameTrapBurnsInFrontFortyTicksOnSixtyOffWhilePowered() {
        BlockState state = placeLookingEast(ModBlocks.FLAME_TRAP.get(), POS);
        assertEquals(Direction.EAST, state.m_61143_(FlameTrapBlock.FACING));
        Mob front = zombie(2.0, 64, 0.5), behind = zombie(-1.5, 64, 0.5);
        BlockPos redstone = POS.m_122012_();
        world.level.m_46597_(redstone, Blocks.REDSTONE_BLOCK.m_49966_());
        // POWERED is already true without a tick, because placing the redstone block at m_122012_
        // of POS goes through the neighbour-change handler.
        assertTrue(world.level.m_8055_(POS).m_61143_(FlameTrapBlock.POWERED));

        world.tick(1);                      // on: hit at once
        assertEquals(18, front.m_21223_());
        assertTrue(front.getRemainingFireTicks() > 0);
        world.tick(40);                     // ticks 2..41: hits at 11, 21, 31, then off
        // Four hits of 2 during the 40 on ticks take 20 health down to 12.
        assertEquals(12, front.m_21223_());
        world.tick(59);                     // ticks 42..100: off
        assertEquals(12, front.m_21223_());
        world.tick(1);                      // tick 101: on again
        assertEquals(10, front.m_21223_());
        // The zombie behind the trap, on its west side, takes no damage and is never set alight.
        assertEquals(20, behind.m_21223_());
        assertEquals(0, behind.getRemainingFireTicks());

        world.level.m_46597_(redstone, Blocks.AIR.m_49966_());
        assertFalse(world.level.m_8055_(POS).m_61143_(FlameTrapBlock.POWERED));
        // With the redstone gone, a full 100-tick cycle passes with no damage.
        world.tick(100);
        assertEquals(10, front.m_21223_());
    }

    @Test
    void spikesHurtAZombieSteppingOnThem() {
        world.place(POS, ModBlocks.SPIKES.get());
        Mob mob = zombie(0.5, 65, 0.5);
        step(POS, mob);
        // A zombie starts at 20 health, so one step deals 2.
        assertEquals(18, mob.m_21223_());
    }

    @Test
    void mobsAreNotLaunchedByPadsNorBreakFalseFloors() {
        BlockPos floor = new BlockPos(5, 64, 5), vertical = new BlockPos(-5, 64, 5);
        placeLookingEast(ModBlocks.DIRECTIONAL_JUMP_PAD.get(), POS);
        world.place(vertical, ModBlocks.VERTICAL_JUMP_PAD.get());
        world.place(floor, ModBlocks.FALSE_FLOOR.get());
        Mob mob = zombie(0.5, 65, 0.5);
        mob.m_20334_(0.3, -0.5, -0.2);

        step(POS, mob);
        step(vertical, mob);
        step(floor, mob);
        // 40 ticks is twice the false floor's delay, so a break would already have happened.
        world.tick(40);

        // Neither pad changes the mob's motion, and the false floor stays in place.
        assertMotion(0.3, -0.5, -0.2, mob);
        assertTrue(world.level.m_8055_(floor).m_60713_(ModBlocks.FALSE_FLOOR.get()));
    }
}
