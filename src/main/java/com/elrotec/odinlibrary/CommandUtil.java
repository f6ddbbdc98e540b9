/*
 * Runs shell commands and reads Android system properties for callers that share the one instance
 * from getSingleInstance. exec starts an sh process, writes the command as one line to its stdin
 * and closes stdin so the shell exits after that line, then returns everything the shell wrote to
 * stdout. execCommand runs the command directly through Runtime.exec and rebuilds stdout line by
 * line. Both start a thread that drains stderr before stdout is read, return null when any
 * exception is thrown, and destroy the process in their finally blocks.
 */
package com.elrotec.odinlibrary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class CommandUtil {
    private CommandUtil() {
    }

    /**
     * Holder idiom: INSTANCE is built when getSingleInstance first touches SingletonHolder, and
     * class initialization makes sure it is built once even under concurrent first calls.
     */
    private static class SingletonHolder {
        private static final CommandUtil INSTANCE = new CommandUtil();
    }

    public static final CommandUtil getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Reaches the platform's hidden SystemProperties.get through reflection; any Throwable
     * (missing class, missing method, failed invocation, bad cast) gives null rather than
     * propagating.
     */
    public String getProperty(String property) {
        String result = null;
        Class SystemProperties = null;
        try {
            SystemProperties = Class.forName("android.os.SystemProperties");
            Object object = SystemProperties.getMethod("get", String.class)
                    .invoke(null, property);
            if (object != null) {
                result = (String) object;
            }
        } catch (Throwable e) {
            result = null;
        }
        return result;
    }

    public String exec(String command) {
        Process process = null;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            // Draining starts before anything is written, so heavy stderr output cannot stall the
            // shell while this thread waits on stdout.
            drainErrorStream(process);
            bufferedOutputStream = new BufferedOutputStream(process.getOutputStream());

            bufferedInputStream = new BufferedInputStream(process.getInputStream());

            // getBytes uses the platform default charset, and the trailing newline ends the line
            // so the shell executes it.
            bufferedOutputStream.write(command.getBytes());
            bufferedOutputStream.write('\n');
            bufferedOutputStream.flush();
            // Closing stdin gives the shell end of input, so it exits after this one command and
            // the read below reaches end of stream instead of blocking forever.
            bufferedOutputStream.close();

            // Output is read to end of stream before waitFor, because waiting first could deadlock
            // once output exceeds the pipe buffer.
            String result = getStrFromBufferInputStream(bufferedInputStream);
            process.waitFor();
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            if (bufferedOutputStream != null) {
                try {
                    bufferedOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bufferedInputStream != null) {
                try {
                    bufferedInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * Reads 512-byte chunks until end of stream, while the process still runs, so that output
     * larger than the pipe's buffer cannot block it. The bytes are decoded together, with the
     * platform default charset, so that no character is split between chunks.
     */
    private static String getStrFromBufferInputStream(BufferedInputStream bufferedInputStream) {
        // A null stream yields an empty string, not null.
        if (null == bufferedInputStream) {
            return "";
        }
        int BUFFER_SIZE = 512;
        byte[] buffer = new byte[BUFFER_SIZE];
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        int count = 0;
        while (true) {
            try {
                count = bufferedInputStream.read(buffer);
                if (count > 0) {
                    result.write(buffer, 0, count);
                }
                if (count < 0) {
                    break;
                }
            } catch (Exception e) {
                // A read error also ends the loop, and the bytes gathered before it are still
                // returned.
                e.printStackTrace();
                break;
            }
        }
        return result.toString();
    }

    /**
     * Reads and drops the process's stderr on its own thread, so that a command writing a lot there
     * cannot fill that pipe and block while only stdout is read.
     */
    private static void drainErrorStream(Process process) {
        final InputStream errorStream = process.getErrorStream();
        new Thread(new Runnable() {
            @Override
            public void run() {
                byte[] buffer = new byte[512];
                try {
                    while (errorStream.read(buffer) != -1) {
                    }
                } catch (IOException e) {
                    // The stream is closed once the process is destroyed.
                }
            }
        }).start();
    }

    /**
     * Runtime.exec(String) splits the command on whitespace and starts it without a shell, so
     * pipes, redirects and quotes are not interpreted. Each line is re-appended with '\n', so any
     * non-empty output ends with a newline and "\r\n" endings come back as "\n". Returns null on
     * any exception.
     */
    public String execCommand(String command) {
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(command);
            drainErrorStream(process);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            // Waits only after stdout has reached end of stream, for the same deadlock reason as
            // in exec.
            process.waitFor();

            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                // Runs on success too; destroying the process closes its streams, which also ends
                // the stderr drain thread.
                process.destroy();
            }
        }
    }
}
