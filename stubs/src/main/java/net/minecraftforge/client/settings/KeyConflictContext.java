// Stand-in for Forge's KeyConflictContext (host, not rebuilt).
package net.minecraftforge.client.settings;

import net.minecraft.client.Minecraft;

/** UNIVERSAL: always; GUI: while a screen is open; IN_GAME: while none is. */
public enum KeyConflictContext implements IKeyConflictContext {
    UNIVERSAL,
    GUI,
    IN_GAME;

    @Override
    public boolean isActive() {
        if (this == UNIVERSAL) {
            return true;
        }
        Minecraft minecraft = Minecraft.m_91087_();
        boolean screenOpen = minecraft != null && minecraft.f_91080_ != null;
        return this == GUI ? screenOpen : !screenOpen;
    }
}
