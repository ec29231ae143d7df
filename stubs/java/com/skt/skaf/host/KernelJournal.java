package com.skt.skaf.host;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Journal of the kernel stand-in (stubs/kernel/skaf_kernel.c): each native call is one line, in
 * call order, and each object handed to the kernel is kept under the method's name.
 */
public final class KernelJournal {
    private static final List<String> lines = new ArrayList<>();
    private static final Map<String, Object> handed = new HashMap<>();

    private KernelJournal() {
    }

    /** Called by the kernel stand-in for every native call. */
    public static synchronized void record(String line, Object object) {
        lines.add(line);
        if (object != null) {
            handed.put(line.split(" ")[0], object);
        }
    }

    public static synchronized List<String> lines() {
        return new ArrayList<>(lines);
    }

    public static synchronized Object handed(String method) {
        return handed.get(method);
    }

    public static synchronized void clear() {
        lines.clear();
    }
}
