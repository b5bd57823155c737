// Stand-in for Minecraft's client: the level and player it shows, and its overlays.
package net.minecraft.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.client.gui.overlay.ForgeGui;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public final ForgeGui gui = new ForgeGui();

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    /** The client joins the world as this server player. */
    public void connect(ServerPlayer player) {
        f_91073_ = new ClientLevel();
        f_91074_ = new LocalPlayer(f_91073_, player);
    }
}
