/*
 * Sugar ORM record for a sound the user imported, stored with its file path, display name, import
 * time and length.
 */
package co.velmezo.stopmotion.model;

import com.orm.SugarRecord;

/**
 * An imported sound file; listed newest first by timestamp.
 */
public class RecentSoundBean extends SugarRecord<RecentSoundBean> {
    private String path;
    private String name;
    private long timestamp;
    private long duration; // ms

    /**
     * Sugar ORM builds rows through this no-argument constructor, so it has to stay public and
     * empty.
     */
    public RecentSoundBean() {
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
