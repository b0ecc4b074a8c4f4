// Stand-in for Forge's IKeyConflictContext (host, not rebuilt).
package net.minecraftforge.client.settings;

/** Where a key mapping is in force. */
public interface IKeyConflictContext {
    /**
     * Forge's interface also declares conflicts(other).
     */
    boolean isActive();
}
