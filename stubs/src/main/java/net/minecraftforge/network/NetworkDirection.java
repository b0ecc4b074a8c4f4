// Stand-in for Forge's NetworkDirection (host, not rebuilt).
package net.minecraftforge.network;

public enum NetworkDirection {
    /**
     * Only the play directions exist in this stub; Forge also defines the login directions.
     */
    PLAY_TO_SERVER, PLAY_TO_CLIENT
}
