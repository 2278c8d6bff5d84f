/*
 * Subclasses the support-library FileProvider without adding or overriding anything.
 */
package cn.cd100.fzjk.utils;

import android.support.v4.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
