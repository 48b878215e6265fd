package com.sy.util;

/**
 * Has no members or behaviour.
 */
public class FileManager {
}
