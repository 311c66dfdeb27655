/*
 * Public-field holder for one video's ID, duration, title, size and file path.
 */
package hk.talvebex.huanxin.entities;

public class VideoEntity {
    public int ID;
    public int duration;
    public String title;
    public int size;
    public String filePath;
}
