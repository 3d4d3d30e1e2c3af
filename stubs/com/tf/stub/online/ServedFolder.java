/*
 * Part of the loopback online servers (see OnlineServers): the folder a service serves, with the
 * numbers the service gives its files and folders (0 is the folder itself). A number stays with its
 * file when the file is renamed or moved.
 */
package com.tf.stub.online;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

final class ServedFolder {
    final File root;
    private final Map<Long, File> files = new HashMap<Long, File>();
    private final Map<String, Long> ids = new HashMap<String, Long>();
    private long next = 1;

    ServedFolder(File root) {
        this.root = root;
        files.put(0L, root);
        ids.put(root.getAbsolutePath(), 0L);
    }

    synchronized long id(File f) {
        Long id = ids.get(f.getAbsolutePath());
        if (id == null) {
            id = next++;
            ids.put(f.getAbsolutePath(), id);
            files.put(id, f);
        }
        return id;
    }

    /** the file of that number, null when there is none (any more) */
    synchronized File file(long id) {
        File f = files.get(id);
        return f != null && f.exists() ? f : null;
    }

    synchronized File file(String id) {
        try {
            return file(Long.parseLong(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** f now stands at to (renamed or moved); its number and those below it go along */
    synchronized boolean move(File f, File to) {
        if (to.exists() || !f.renameTo(to)) {
            return false;
        }
        String from = f.getAbsolutePath();
        for (Map.Entry<Long, File> e : new HashMap<Long, File>(files).entrySet()) {
            String p = e.getValue().getAbsolutePath();
            if (p.equals(from) || p.startsWith(from + File.separator)) {
                File moved = new File(to.getAbsolutePath() + p.substring(from.length()));
                ids.remove(p);
                ids.put(moved.getAbsolutePath(), e.getKey());
                files.put(e.getKey(), moved);
            }
        }
        return true;
    }

    static boolean delete(File f) {
        File[] children = f.listFiles();
        if (children != null) {
            for (File c : children) {
                delete(c);
            }
        }
        return f.delete();
    }
}
