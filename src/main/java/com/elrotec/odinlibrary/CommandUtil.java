package com.elrotec.odinlibrary;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Stateless helper exposed as one shared instance; the holder class delays creating it until the
 * first getSingleInstance call, and class initialization makes that creation thread-safe.
 */
public class CommandUtil {
    private CommandUtil() {
    }

    private static class SingletonHolder {
        private static final CommandUtil INSTANCE = new CommandUtil();
    }

    public static final CommandUtil getSingleInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * SystemProperties is reached through reflection; any failure, including the class being
     * absent, returns null instead of throwing.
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

    /**
     * The command is written to the stdin of a new "sh" process, so shell syntax such as pipes is
     * interpreted. Any exception returns null.
     */
    public String exec(String command) {
        Process process = null;
        BufferedOutputStream bufferedOutputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            bufferedOutputStream = new BufferedOutputStream(process.getOutputStream());

            bufferedInputStream = new BufferedInputStream(process.getInputStream());

            // The trailing newline ends the command line, and closing stdin lets the shell reach
            // end of input and exit, which waitFor depends on.
            bufferedOutputStream.write(command.getBytes());
            bufferedOutputStream.write('\n');
            bufferedOutputStream.flush();
            bufferedOutputStream.close();
            process.waitFor();

            String result = getStrFromBufferInputSteam(bufferedInputStream);
            return result;
        } catch (Exception e) {
            return null;
        } finally {
            // Runs on success and on failure, releasing both streams and killing the process.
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
     * Reads 512-byte chunks and stops at the first read shorter than the buffer, including -1 at
     * end of stream. For example, 1200 bytes read as 512 + 512 + 176 end on the third read. Bytes
     * are decoded with the platform default charset.
     */
    private static String getStrFromBufferInputSteam(BufferedInputStream bufferedInputStream) {
        if (null == bufferedInputStream) {
            return "";
        }
        int BUFFER_SIZE = 512;
        byte[] buffer = new byte[BUFFER_SIZE];
        StringBuilder result = new StringBuilder();
        int count = 0;
        while (true) {
            try {
                count = bufferedInputStream.read(buffer);
                if (count > 0) {
                    result.append(new String(buffer, 0, count));
                }
                if (count < BUFFER_SIZE) {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        return result.toString();
    }

    /**
     * Runs the command without a shell, so it is split on whitespace and pipes or redirection are
     * not interpreted. Only stdout is collected, and every line, including the last, gets a '\n'.
     * Any exception returns null.
     */
    public String execCommand(String command) {
        Process process = null;
        BufferedReader reader = null;
        try {
            process = Runtime.getRuntime().exec(command);
            reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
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
                process.destroy();
            }
        }
    }
}
