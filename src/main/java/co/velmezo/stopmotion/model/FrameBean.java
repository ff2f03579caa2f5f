/*
 * A frame record stored through Sugar ORM that ties an image file path, optional audio paths and a
 * repeat count to its owning ProjectBean. Bitmaps are marked @Ignore so they are not stored in the
 * table; the getters decode them from filePath, and only when a project is set. The same fields go
 * into a Parcel in one fixed order shared by writeToParcel and the Parcel constructor. ProjectBean
 * finds these records by its id and by the isDelete flag.
 */
package co.velmezo.stopmotion.model;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcel;
import android.os.Parcelable;

import com.orm.SugarRecord;
import com.orm.dsl.Ignore;

import java.io.Serializable;
import java.util.Date;

/**
 * 帧
 */
public class FrameBean extends SugarRecord<FrameBean> implements Serializable, Parcelable {

    /**
     * Type codes kept in frameType; new frames start as TYPE_NORMAL (0), and the two theme types
     * use negative values.
     */
    public static int TYPE_NORMAL = 0;
    public static int TYPE_FIRST = 1;
    public static int TYPE_THEME = -1;
    public static int TYPE_THEME_COVER = -2;

    /**
     * Parcelable needs this creator to unparcel; it rebuilds each frame through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<FrameBean> CREATOR = new Parcelable.Creator<FrameBean>() {
        @Override
        public FrameBean createFromParcel(Parcel source) {
            return new FrameBean(source);
        }

        @Override
        public FrameBean[] newArray(int size) {
            return new FrameBean[size];
        }
    };
    /**
     * Package-private owner link; ProjectBean's queries match its project_bean column against the
     * project's id.
     */
    ProjectBean projectBean;
    private String audioPath = ""; // audio path
    private String tempAudioPath = ""; // temporary audio
    /**
     * Image source for every decoding getter; while it or the project is null, they return the
     * cached bitmap fields instead.
     */
    private String filePath;
    /**
     * Only the accessors and the Parcel read or write this; copy does not carry it over.
     */
    private String fileFilterPath;
    private String fileName = null; // each frame of the file name
    /**
     * Starts at 1 and is carried over by copy and by the Parcel.
     */
    private int repeatCount = 1; // repeat count
    /**
     * Both public constructors set this to 0, and copy does not copy it, so a copied frame starts
     * at index 0.
     */
    private int frameIndex;
    private long createTimestamp; // create time
    private int frameType = TYPE_NORMAL;
    /**
     * Cached full-size image, neither stored in the table nor parcelled; a frame rebuilt from a
     * Parcel has none until a decoding getter fills it.
     */
    @Ignore
    private Bitmap bitmap;
    @Ignore
    private Bitmap smallBitmap;
    /**
     * These flags are stored and parcelled as single bytes; setting isDelete to true drops the
     * frame from getFrameBeanList, which filters on is_delete = 0.
     */
    private boolean isSelected = false;
    private boolean isHide = false;
    private boolean isDelete = false;

    /**
     * Builds and saves a new record with the type, repeat count, file name, file path, project and
     * both audio paths. fileFilterPath, frameIndex, the flags and the bitmaps are not copied, and
     * the copy gets the current time as its timestamp. Both frames share one filePath, so they
     * point at the same image file. Because the new object has no id yet, save() inserts a new row
     * and does not update the source.
     */
    public static FrameBean copy(FrameBean frameBean) {
        FrameBean frame = new FrameBean();
        frame.setFrameType(frameBean.getFrameType());
        frame.setRepeatCount(frameBean.getRepeatCount());
        frame.setFileName(frameBean.getFileName());
        frame.setFilePath(frameBean.getFilePath());
        frame.setProjectBean(frameBean.getProjectBean());
        frame.setTempAudioPath(frameBean.getTempAudioPath());
        frame.setAudioPath(frameBean.getAudioPath());
        frame.save();
        return frame;
    }

    /**
     * Keeps the given bitmap as the cache; getBitmap(Context) returns it as is, because a non-null
     * cache skips decoding.
     */
    public FrameBean(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.audioPath = "";
        this.tempAudioPath = "";
        this.frameIndex = 0;
        // Creation time in milliseconds since the epoch.
        this.createTimestamp = new Date().getTime();
    }

    /**
     * Sugar ORM builds loaded records through this no-argument constructor, so these defaults
     * apply before stored columns are filled in.
     */
    public FrameBean() {
        this.audioPath = "";
        this.tempAudioPath = "";
        this.frameIndex = 0;
        this.createTimestamp = new Date().getTime();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field on one
     * side without the other shifts every later read. projectBean comes back through Java
     * deserialization, so this frame holds its own ProjectBean object, not the sender's. The Sugar
     * id and the bitmaps are not carried.
     */
    protected FrameBean(Parcel in) {
        this.projectBean = (ProjectBean) in.readSerializable();
        this.audioPath = in.readString();
        this.filePath = in.readString();
        this.fileFilterPath = in.readString();
        this.fileName = in.readString();
        this.tempAudioPath = in.readString();
        this.repeatCount = in.readInt();
        this.frameIndex = in.readInt();
        this.createTimestamp = in.readLong();
        this.frameType = in.readInt();
        // Any non-zero byte reads as true; writeToParcel writes 1 or 0.
        this.isSelected = in.readByte() != 0;
        this.isHide = in.readByte() != 0;
        this.isDelete = in.readByte() != 0;
    }

    public String getFileFilterPath() {
        return fileFilterPath;
    }

    public void setFileFilterPath(String fileFilterPath) {
        this.fileFilterPath = fileFilterPath;
    }

    public boolean isDelete() {
        return isDelete;
    }

    public void setDelete(boolean delete) {
        isDelete = delete;
    }

    public boolean isHide() {
        return isHide;
    }

    public void setHide(boolean hide) {
        isHide = hide;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ProjectBean getProjectBean() {
        return projectBean;
    }

    public void setProjectBean(ProjectBean projectBean) {
        this.projectBean = projectBean;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getTempAudioPath() {
        return tempAudioPath;
    }

    public void setTempAudioPath(String tempAudioPath) {
        this.tempAudioPath = tempAudioPath;
    }

    /**
     * Unlike getBitmap(Context), this decodes filePath again on every call at full size and
     * replaces the cache, so changes to the file show up. A failed decode leaves the cache null.
     * Without a path or project, it returns the existing cache.
     */
    public Bitmap getBitmapUpdate(Context context) {
        if (filePath != null && getProjectBean() != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            bitmap = BitmapFactory.decodeFile(filePath, options);
        }
        return bitmap;
    }

    /**
     * Decodes at most once per cached result: the first call with a path and project decodes the
     * file, and a second call returns that same object even if filePath has changed since. If the
     * decode gives null, null is cached and the next call tries again.
     */
    public Bitmap getBitmap(Context context) {
        if (bitmap == null) {
            if (filePath != null && getProjectBean() != null) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                bitmap = BitmapFactory.decodeFile(filePath, options);
            }
        }
        return bitmap;
    }

    /**
     * Decodes the full file on each call, then scales it to exactly 100x100 without keeping aspect
     * ratio. The false argument turns off filtering. A file that cannot be decoded gives null.
     * Without a path or project, it returns the previous thumbnail.
     */
    public Bitmap getSmallBitmap(Context context) {
        if (filePath != null && getProjectBean() != null) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            smallBitmap = BitmapFactory.decodeFile(filePath, options);
            if (smallBitmap != null) {
                smallBitmap = Bitmap.createScaledBitmap(smallBitmap, 100, 100, false);
            }
        }
        return smallBitmap;
    }


    public int getRepeatCount() {
        return repeatCount;
    }

    public void setRepeatCount(int repeatCount) {
        this.repeatCount = repeatCount;
    }

    public int getFrameType() {
        return frameType;
    }

    public void setFrameType(int frameType) {
        this.frameType = frameType;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public void setFrameIndex(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    /**
     * Returns only the cache with no decoding, so it is null for a frame that was never given a
     * bitmap or decoded one, including a frame rebuilt from a Parcel.
     */
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getAudioPath() {
        return audioPath;
    }

    public void setAudioPath(String audioPath) {
        this.audioPath = audioPath;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    /**
     * Returns 0 because the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order here must match the Parcel constructor. projectBean is written with Java
     * serialization, which also writes all of ProjectBean's own serializable fields; the cached
     * bitmaps are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(this.projectBean);
        dest.writeString(this.audioPath);
        dest.writeString(this.filePath);
        dest.writeString(this.fileFilterPath);
        dest.writeString(this.fileName);
        dest.writeString(this.tempAudioPath);
        dest.writeInt(this.repeatCount);
        dest.writeInt(this.frameIndex);
        dest.writeLong(this.createTimestamp);
        dest.writeInt(this.frameType);
        // Booleans go in as one byte each, 1 for true and 0 for false.
        dest.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isHide ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isDelete ? (byte) 1 : (byte) 0);
    }
}
