// Stand-in for Minecraft's MutableComponent (host, not rebuilt).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.ChatFormatting;

/**
 * A literal or translatable text with its formatting. A translatable one reads its template from
 * LANGUAGE (filled by the launcher, e.g. from en_us.json); without one it shows "key[arg, ...]".
 */
public class MutableComponent implements Component {
    /** Stand-in-internal: translation key to template ("%s" / "%1$s" placeholders). */
    public static final Map<String, String> LANGUAGE = new ConcurrentHashMap<>();
    private static final Pattern ARG = Pattern.compile("%(?:(\\d+)\\$)?([s%])");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<ChatFormatting> formatting = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args;
    }

    /** withStyle */
    public MutableComponent m_130940_(ChatFormatting format) {
        formatting.add(format);
        return this;
    }

    /** Stand-in-internal: the formatting applied so far. */
    public List<ChatFormatting> getFormatting() {
        return List.copyOf(formatting);
    }

    private static String show(Object arg) {
        return arg instanceof Component c ? c.getString() : String.valueOf(arg);
    }

    @Override
    public String getString() {
        if (key == null) {
            return text;
        }
        String template = LANGUAGE.get(key);
        if (template == null) {
            return args.length == 0 ? key
                    : key + Arrays.stream(args).map(MutableComponent::show).collect(Collectors.joining(", ", "[", "]"));
        }
        StringBuilder out = new StringBuilder();
        Matcher m = ARG.matcher(template);
        int next = 0;
        while (m.find()) {
            String replacement;
            if (m.group(2).equals("%")) {
                replacement = "%";
            } else {
                int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                replacement = index < args.length ? show(args[index]) : "";
            }
            m.appendReplacement(out, Matcher.quoteReplacement(replacement));
        }
        m.appendTail(out);
        return out.toString();
    }

    @Override
    public String toString() {
        return getString();
    }
}
