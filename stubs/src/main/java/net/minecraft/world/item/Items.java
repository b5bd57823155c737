// Stand-in for Minecraft's Items: the weapons the mod hands out.
package net.minecraft.world.item;

public class Items {
    public static final Item f_42383_ = new Item(new Item.Properties());
    public static final Item f_42411_ = new Item(new Item.Properties());
    public static final Item f_42717_ = new Item(new Item.Properties());
    public static final Item f_42386_ = new Item(new Item.Properties());
}
