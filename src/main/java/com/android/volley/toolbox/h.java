package com.android.volley.toolbox;

import java.io.File;
import java.util.List;

/**
 * A request that uploads files: the stack k sends it as multipart/form-data with its form fields
 * and its file (getFile) or files (getFiles); either may be null.
 */
public interface h {

    File getFile();

    List<File> getFiles();
}
