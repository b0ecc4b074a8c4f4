// Stand-in for Minecraft's Options (host, not rebuilt).
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import net.minecraft.sounds.SoundSource;
import net.minecraftforge.client.settings.KeyConflictContext;
import org.lwjgl.glfw.GLFW;

/**
 * Game options: the vanilla key mappings (default keys; as Forge sets, the movement keys are in-game
 * keys, inactive while a screen is open), the hide-GUI flag and the sound volumes (1.0 each).
 */
public class Options {
    private static final String MOVEMENT = "key.categories.movement";
    private static final String GAMEPLAY = "key.categories.gameplay";
    private static final String INVENTORY = "key.categories.inventory";

    public boolean f_92062_;
    public final KeyMapping f_92085_ = new KeyMapping("key.forward", GLFW.GLFW_KEY_W, MOVEMENT);
    public final KeyMapping f_92086_ = new KeyMapping("key.left", GLFW.GLFW_KEY_A, MOVEMENT);
    public final KeyMapping f_92087_ = new KeyMapping("key.back", GLFW.GLFW_KEY_S, MOVEMENT);
    public final KeyMapping f_92088_ = new KeyMapping("key.right", GLFW.GLFW_KEY_D, MOVEMENT);
    public final KeyMapping f_92089_ = new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE, MOVEMENT);
    public final KeyMapping f_92090_ = new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT, MOVEMENT);
    public final KeyMapping f_92091_ = new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL, MOVEMENT);
    public final KeyMapping f_92092_ = new KeyMapping("key.inventory", GLFW.GLFW_KEY_E, INVENTORY);
    public final KeyMapping f_92095_ =
            new KeyMapping("key.use", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_RIGHT, GAMEPLAY);
    public final KeyMapping f_92096_ =
            new KeyMapping("key.attack", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_LEFT, GAMEPLAY);
    public final KeyMapping f_92097_ =
            new KeyMapping("key.pickItem", InputConstants.Type.MOUSE, GLFW.GLFW_MOUSE_BUTTON_MIDDLE, GAMEPLAY);
    public final KeyMapping[] f_92056_ = new KeyMapping[9];
    private final Map<SoundSource, OptionInstance<Double>> volumes = new EnumMap<>(SoundSource.class);

    /** Every key mapping of the game; mods add theirs through RegisterKeyMappingsEvent. */
    public KeyMapping[] f_92059_;

    public Options() {
        for (int slot = 0; slot < 9; slot++) {
            f_92056_[slot] = new KeyMapping("key.hotbar." + (slot + 1), GLFW.GLFW_KEY_1 + slot, INVENTORY);
        }
        List<KeyMapping> movement = List.of(f_92085_, f_92086_, f_92087_, f_92088_, f_92089_, f_92090_, f_92091_);
        movement.forEach(mapping -> mapping.setKeyConflictContext(KeyConflictContext.IN_GAME));
        List<KeyMapping> all = new ArrayList<>(movement);
        all.addAll(List.of(f_92092_, f_92095_, f_92096_, f_92097_));
        all.addAll(List.of(f_92056_));
        // f_92059_ holds only these twenty mappings in this stub, unlike Minecraft, whose list
        // also has keys such as chat, drop and screenshot.
        f_92059_ = all.toArray(new KeyMapping[0]);
    }

    public OptionInstance<Double> m_246669_(SoundSource source) {
        return volumes.computeIfAbsent(source, s -> new OptionInstance<>(1.0));
    }
}
