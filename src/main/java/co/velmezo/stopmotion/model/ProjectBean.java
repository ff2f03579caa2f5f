/*
 * Project record stored through Sugar ORM that holds the output video path, timestamps, title,
 * frame rate, colours, text credits and several string settings such as foreground, mask, effect
 * and theme. Frames are not kept in a field; each call queries the FrameBean table by this
 * project's id, either leaving out or keeping frames flagged as deleted. Both constructors fill
 * the same fixed defaults, and Sugar ORM uses the no-argument one to build loaded rows.
 */
package co.velmezo.stopmotion.model;

import com.orm.SugarRecord;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class ProjectBean extends SugarRecord<ProjectBean> implements Serializable {
    /**
     * Fade mode codes; FADE_IN_OUT is 3, the sum of FADE_IN and FADE_OUT.
     */
    public static final int FADE_IN = 1;
    public static final int FADE_OUT = 2;
    public static final int FADE_IN_OUT = 3;
    private String videoPath;
    /**
     * Neither constructor sets this, so it stays 0 until setLastModifyTimestamp is called.
     */
    private long lastModifyTimestamp;
    private long createTimestamp;
    private boolean hasEnd = false;
    private String title;
    private String foreground;
    private String mask;
    private String effect;
    /**
     * In Android's ARGB packing these defaults are opaque white for the fade colour and opaque
     * black for the text.
     */
    private int colorFading = 0xFFFFFFFF;
    private int textColor = 0xFF000000;
    /**
     * Both constructors set this to 15; a record built any other way keeps Java's default of 0.
     */
    private int frameRate;
    private String filmName;
    private String tagLine;
    private String actors;
    private String studio;
    private String director;
    private String production;
    private String scriptWriter;
    private String trim;
    private String bgm;
    private String theme;



    /**
     * Sets the creation time in epoch milliseconds, a frame rate of 15, and fixed default text for
     * the title and every credit field. videoPath, foreground, mask, effect and theme stay null.
     */
    public ProjectBean() {
        title = "我的新项目";
        createTimestamp = new Date().getTime();
        frameRate = 15;
        filmName = "电影名称";
        tagLine = "逐格光影";
        actors = "我";
        studio = "逐格光影";
        director = "我";
        production = "我";
        scriptWriter = "我";
        trim = "我";
        bgm = "我";
    }

    /**
     * Same defaults as the no-argument constructor except the title, which is stored as given,
     * even if null; a changed default has to be edited in both constructors.
     */
    public ProjectBean(String title) {
        this.title = title;
        createTimestamp = new Date().getTime();
        frameRate = 15;
        filmName = "电影名称";
        tagLine = "逐格光影";
        actors = "我";
        studio = "逐格光影";
        director = "我";
        production = "我";
        scriptWriter = "我";
        trim = "我";
        bgm = "我";
    }

    public int getTextColor() {
        return textColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    /**
     * Runs a new query on each call and caches nothing. The value String.valueOf(0) keeps only
     * frames whose isDelete flag is false, and with no ordering given, rows come back in whatever
     * order the database returns.
     */
    public List<FrameBean> getFrameBeanList() {
        return FrameBean.find(FrameBean.class, "project_bean = ? and is_delete = ?", String.valueOf(this.getId()), String.valueOf(0));
    }

    /**
     * Same query without the isDelete filter, so frames flagged as deleted are included too.
     */
    public List<FrameBean> getAllFrameBeanList() {
        return FrameBean.find(FrameBean.class, "project_bean = ?", String.valueOf(this.getId()));
    }

    public int getFrameRate() {
        return frameRate;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public long getCreateTimestamp() {
        return createTimestamp;
    }

    public void setCreateTimestamp(long createTimestamp) {
        this.createTimestamp = createTimestamp;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public long getLastModifyTimestamp() {
        return lastModifyTimestamp;
    }

    public void setLastModifyTimestamp(long lastModifyTimestamp) {
        this.lastModifyTimestamp = lastModifyTimestamp;
    }

    public String getForeground() {
        return foreground;
    }

    public void setForeground(String foreground) {
        this.foreground = foreground;
    }

    public String getMask() {
        return mask;
    }

    public void setMask(String mask) {
        this.mask = mask;
    }

    public String getEffect() {
        return effect;
    }

    public void setEffect(String effect) {
        this.effect = effect;
    }

    public int getColorFading() {
        return colorFading;
    }

    public void setColorFading(int colorFading) {
        this.colorFading = colorFading;
    }

    public String getTheme() {
        return theme;
    }

    public void setTheme(String theme) {
        this.theme = theme;
    }

    public String getActors() {
        return actors;
    }

    public void setActors(String actors) {
        this.actors = actors;
    }

    public String getTagLine() {
        return tagLine;
    }

    public void setTagLine(String tagLine) {
        this.tagLine = tagLine;
    }

    public String getStudio() {
        return studio;
    }

    public void setStudio(String studio) {
        this.studio = studio;
    }

    public String getDirector() {
        return director;
    }

    public void setDirector(String director) {
        this.director = director;
    }

    public String getProduction() {
        return production;
    }

    public void setProduction(String production) {
        this.production = production;
    }

    public String getScriptWriter() {
        return scriptWriter;
    }

    public void setScriptWriter(String scriptWriter) {
        this.scriptWriter = scriptWriter;
    }

    public String getTrim() {
        return trim;
    }

    public void setTrim(String trim) {
        this.trim = trim;
    }

    public String getBgm() {
        return bgm;
    }

    public void setBgm(String bgm) {
        this.bgm = bgm;
    }

    public boolean isHasEnd() {
        return hasEnd;
    }

    public void setHasEnd(boolean hasEnd) {
        this.hasEnd = hasEnd;
    }

    public String getFilmName() {
        return filmName;
    }

    public void setFilmName(String filmName) {
        this.filmName = filmName;
    }
}
