package cts.Joyphilippines.app;

import android.Manifest;

public class Constant {
    // Permissions and their display names: a name array is indexed like its permission array.
    public static String[] permissionArrayList = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    public static String[] permissionNameArrayList = {
            "read storage",
            "write storage"
    };

    public static String[] permissionPhoneStateArrayList = {
            Manifest.permission.READ_PHONE_STATE
    };
    public static String[] permissionNamePhoneStateArrayList = {
            "phone state"
    };
}
