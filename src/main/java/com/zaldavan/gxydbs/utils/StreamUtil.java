/*
 * Wraps an OutputStream so that each write, flush and close runs while holding a lock object.
 * Calls from several threads sharing the same lock therefore do not interleave within one call.
 */
package com.zaldavan.gxydbs.utils;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 流操作相关的工具方法
 */
public class StreamUtil {

    /**
     * 对OutputStream的封装，加入了线程的同步控制
     */
    private static class SynchronizedOutputStream extends OutputStream {

        /**
         * Every method delegates here unchanged; the wrapper adds only the locking.
         */
        private OutputStream out;

        /**
         * Threads must share this same object for the locking to keep their writes apart; wrappers
         * with separate locks do not exclude each other.
         */
        private Object lock;

        @Override
        public void write(int oneByte) throws IOException {
            synchronized (lock) {
                out.write(oneByte);
            }
        }

        @Override
        public void write(byte[] buffer) throws IOException {
            synchronized (lock) {
                out.write(buffer);
            }
        }

        @Override
        public void write(byte[] buffer, int offset, int count)
                throws IOException {
            synchronized (lock) {
                out.write(buffer, offset, count);
            }
        }

        @Override
        public void flush() throws IOException {
            synchronized (lock) {
                out.flush();
            }
        }

        @Override
        public void close() throws IOException {
            synchronized (lock) {
                out.close();
            }
        }

    }

}
