/*
 * Holds the shared base URL that backend API requests are built on.
 */
package com.draremex.elf.helper;

public class Const {

    public static String BASE_URL ="https://backend.example/ef/api/" ;

}
