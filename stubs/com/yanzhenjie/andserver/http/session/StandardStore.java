/*
 * Stand-in replacing AndServer 2.1.12's StandardStore (same name; the served StandardSessionManager
 * builds it on its session folder). It keeps each session as one file named by its id in that
 * folder, as the served one does, and adds the two static members the app's AndServer has:
 * removeSession (logout) and getSessionByToken, which its one caller (the file download) reads as
 * "this token opens no logged-in session" and then answers 401. As in the app's AndServer, a session
 * read back is the same object for every request (kept in memory beside its file), so an attribute
 * a request sets on an existing session (the chosen language) is seen by the later requests.
 */
package com.yanzhenjie.andserver.http.session;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class StandardStore implements Store {
    /** The folder of the store the server made last, which the static members use. */
    private static volatile StandardStore sStore;

    private final File mDirectory;
    private final java.util.Map<String, StandardSession> mSessions = new java.util.concurrent.ConcurrentHashMap<>();

    public StandardStore(File directory) {
        mDirectory = directory;
        sStore = this;
    }

    private File fileOf(String id) {
        if (id == null || id.isEmpty() || id.contains("/") || id.contains("..")) {
            throw new IllegalArgumentException("Invalid session id: " + id);
        }
        return new File(mDirectory, id);
    }

    @Override
    public boolean replace(StandardSession session) throws IOException {
        File file = fileOf(session.getId());
        if (!mDirectory.isDirectory() && !mDirectory.mkdirs()) {
            return false;
        }
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            session.writeObject(out);
            mSessions.put(session.getId(), session);
            return true;
        } catch (IOException e) {
            file.delete();
            throw e;
        }
    }

    @Override
    public StandardSession getSession(String id) throws IOException, ClassNotFoundException {
        File file = fileOf(id);
        if (!file.isFile()) {
            return null;
        }
        StandardSession kept = mSessions.get(id);
        if (kept != null) {
            return kept;
        }
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            StandardSession session = new StandardSession();
            session.readObject(in);
            return session;
        } catch (IOException e) {
            file.delete();
            throw e;
        }
    }

    @Override
    public boolean remove(StandardSession session) {
        mSessions.remove(session.getId());
        return fileOf(session.getId()).delete();
    }

    public static boolean removeSession(StandardSession session) {
        StandardStore store = sStore;
        return store != null && store.remove(session);
    }

    /**
     * True when the token (a session id handed out at login) names no stored, still valid session
     * holding the login sign "USER.LOGIN.SIGN".
     */
    public static boolean getSessionByToken(String token) {
        StandardStore store = sStore;
        if (store == null || token == null || token.isEmpty()) {
            return true;
        }
        try {
            StandardSession session = store.getSession(token);
            return session == null || !session.isValid() || !Boolean.TRUE.equals(session.getAttribute("USER.LOGIN.SIGN"));
        } catch (Exception e) {
            return true;
        }
    }
}
