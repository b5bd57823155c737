// Stand-in for Minecraft's ClientLevel: the client's copy of the level; the stand-in keeps nothing in it.
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() {
        super(true, null, new ResourceLocation("plains"));
    }
}
