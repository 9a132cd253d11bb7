/*
 * Checks that the compiled R class agrees with the R.java that aapt generated beside the resource
 * apk. It parses that file with a regex into a "type/name" to value map. It then walks every
 * nested class of R by reflection. Int arrays are compared element by element, styleable indexes
 * as text, and plain ids both as numbers and through Resources.getResourceName. A final pass
 * checks that no packaged name missing from R reuses an id that R gives to another name.
 */
package com.pellenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.res.Resources;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The committed R must match what aapt packaged: res/values/public.xml (written by
 * .ci/pin-resources) pins the ids, and aapt writes its own R next to the apk (aapt-gen/R.java).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceIdTest {

    @Test
    public void committedRMatchesPackage() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        Properties config = new Properties();
        // The Robolectric test config on the classpath holds the path of the resource apk, and
        // aapt-gen sits in that apk's directory.
        config.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        File gen = new File(new File(config.getProperty("android_resource_apk")).getParentFile(),
                "aapt-gen/R.java");
        // aapt's R: "type/name" -> value, styleable arrays as "{0x7f010000,...}"
        Map<String, String> aapt = new HashMap<String, String>();
        // Holds the last nested class header seen, and each field match is keyed under it, so a
        // field is filed under the class block that encloses it in the file.
        String type = null;
        // Group 1 matches a nested class header, and groups 2 and 3 match a field name and its
        // initializer up to the semicolon. For example, "int[] attrs = { 1, 2 };" under class
        // styleable gives key "styleable/attrs" and value "{1,2}".
        Matcher m = Pattern.compile("static final class (\\w+)|static final int(?:\\[\\])? (\\w+) ?= ?([^;]+);")
                .matcher(new String(Files.readAllBytes(gen.toPath()), StandardCharsets.UTF_8));
        while (m.find()) {
            if (m.group(1) != null) {
                type = m.group(1);
            } else {
                // Whitespace is stripped so that multi-line array initializers become one token
                // that ints can split.
                aapt.put(type + "/" + m.group(2), m.group(3).replaceAll("\\s", ""));
            }
        }
        // An empty map means the regex matched nothing, which would let every plain-id check below
        // skip silently.
        assertFalse(gen + " read", aapt.isEmpty());
        Set<String> named = new HashSet<String>();
        Set<Integer> ids = new HashSet<Integer>();
        for (Class<?> c : R.class.getClasses()) {
            for (Field f : c.getFields()) {
                String key = c.getSimpleName() + "/" + f.getName();
                String packaged = aapt.get(key);
                Object value = f.get(null);
                named.add(key);
                // Arrays.toString renders both sides alike, and a name absent from aapt's R gives
                // null, on which ints throws.
                if (value instanceof int[]) {
                    assertEquals(key, Arrays.toString(ints(packaged)), Arrays.toString((int[]) value));
                } else if (c == R.styleable.class) {
                    assertEquals(key, packaged, String.valueOf(value));
                } else {
                    ids.add((Integer) value);
                    // Ids that R has but aapt did not write are only collected for the final pass,
                    // not compared.
                    if (packaged != null) {
                        assertEquals(key, (int) Integer.decode(packaged), (int) (Integer) value);
                        // getResourceName gives "package:type/name", and dots after the slash
                        // become underscores the way R field names have them, so
                        // "com.pellenia:style/A.B" must equal "com.pellenia:" plus the key
                        // "style/A_B".
                        String name = res.getResourceName((Integer) value);
                        int slash = name.indexOf('/');
                        assertEquals("com.pellenia:" + key,
                                name.substring(0, slash) + name.substring(slash).replace('.', '_'));
                    }
                }
            }
        }
        // a packaged resource R does not name must not sit on an id R gives to another name
        for (Map.Entry<String, String> e : aapt.entrySet()) {
            // Styleable entries are skipped because their values are indexes or brace lists, which
            // Integer.decode would not treat as ids.
            if (!named.contains(e.getKey()) && !e.getKey().startsWith("styleable/")) {
                assertFalse("unpinned " + e.getKey() + " takes an id of R",
                        ids.contains(Integer.decode(e.getValue())));
            }
        }
    }

    /**
     * Turns an aapt initializer such as "{0x10,16}" into {16, 16}, since Integer.decode takes hex
     * and decimal alike. A null list throws, and "{}" splits into one empty part, which decode
     * rejects.
     */
    private static int[] ints(String list) {
        String[] parts = list.replaceAll("[{}]", "").split(",");
        int[] out = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            out[i] = Integer.decode(parts[i]);
        }
        return out;
    }
}
