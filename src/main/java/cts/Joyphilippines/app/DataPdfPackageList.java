/*
 * Pairs a package name with its last-modified date, both held as text, null until set and returned
 * unchanged; the date is not parsed, so comparing dates needs parsing first.
 */
package cts.Joyphilippines.app;

public class DataPdfPackageList {

	private String packageName;
	private String packageLastModifyDate;

    public void setPackageName(String packageName) {
        this.packageName = packageName;
	}

    public void setPackageLastModifyDate(String packageLastModifyDate) {
        this.packageLastModifyDate = packageLastModifyDate;
    }

    public String getPackageName() {
        return packageName;
	}

    public String getPackageLastModifyDate() {
        return packageLastModifyDate;
    }
}
