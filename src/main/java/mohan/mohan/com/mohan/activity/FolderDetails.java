/*
 * A holder with no logic: the directory flag separates subfolders from files, and the path and
 * name are stored exactly as given, with no check that they match each other.
 */
package mohan.mohan.com.mohan.activity;

/**
 * One entry of a folder listing: a subfolder or an .mp3 file.
 */
public class FolderDetails {
    private boolean directory;
    private String folder_path, folder_name;

    public boolean isDirectory() {
        return directory;
    }

    public void setDirectory(boolean directory) {
        this.directory = directory;
    }

    public String getFolder_path() {
        return folder_path;
    }

    public void setFolder_path(String folder_path) {
        this.folder_path = folder_path;
    }

    public String getFolder_name() {
        return folder_name;
    }

    public void setFolder_name(String folder_name) {
        this.folder_name = folder_name;
    }
}
