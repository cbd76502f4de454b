/*
 * Converts a file's length in bytes to MB (1048576 = 1024 × 1024).
 */
package com.ke.utils.file;

import java.io.File;

public class FileUtils
    {
    public static double getSizeInMB(File file)
        {
        return file.length() / 1048576.0;
        }
    }
