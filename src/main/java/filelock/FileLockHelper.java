/*
 * Two-level lock on a file named hash + ".lck". An in-process ReentrantLock is shared by every
 * helper with the same absolute path, and write locks also take an OS file lock that waits on
 * other processes. Each lock call must be matched by unlock on the same thread. unlock closes the
 * channel, which releases the file lock, and then releases the in-process lock.
 */
package filelock;


import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class FileLockHelper {

  /**
   * Guarded by synchronizing on the map itself. Entries are never removed, so a path keeps one
   * lock for the life of the process.
   */
  public static final Map<String, Lock> LOCKS = new HashMap<>();

  public final Lock lock;
  public final File lockFile;
  public final boolean shared;

  public FileChannel channel;

  public FileLockHelper(String hash, File parentDir, boolean shared) {

    this.lockFile = new File(parentDir, hash + ".lck");

    String absolutePath = this.lockFile.getAbsolutePath();
    Lock lck;
    // The lookup and insert happen under one monitor, so two helpers created at once for the same
    // path get the same lock.
    synchronized (LOCKS) {
      lck = LOCKS.get(absolutePath);
      if (lck == null) {
        lck = new ReentrantLock();
        LOCKS.put(absolutePath, lck);
      }
    }
    this.lock = lck;
    this.shared = shared;
  }

  public void lock(boolean forWrite) {
    lock.lock();
    // Reads take only the in-process lock, while writes also lock the file across processes.
    if (forWrite) {
      try {
        File parentFile = lockFile.getParentFile();
        if (parentFile != null) {
          parentFile.mkdirs();
        }
        // Wait for file becoming available (due to other processes)
        channel = new FileOutputStream(lockFile).getChannel();
        // Blocks until no other process holds a lock on the file.
        channel.lock();
      } catch (IOException e) {
        // The in-process lock stays held after this failure, so unlock must still be called; it
        // then skips the channel.
        channel = null;
        Log.w("SupportSQLiteLock", "Unable to grab file lock.", e);
      }
    }
  }

  public void unlock() {
    FileChannel channel = this.channel;
    if (channel != null) {
      try {
        channel.close();
      } catch (IOException ignored) {
      }
    }
    // A ReentrantLock throws IllegalMonitorStateException here if the calling thread does not hold
    // it.
    lock.unlock();
  }

}
