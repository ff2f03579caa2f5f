/*
 * Manages a stop-motion project's frame list and its folders on external storage. Frame helpers
 * filter, renumber, insert and soft-delete FrameBean records, saving each record they change,
 * while enableTheme renders cover and end images from FirstView and LastView and adds or removes
 * the matching frames. Each project lives under StopMotion/<createTimestamp> on external storage;
 * the per-kind directory getters first call getProjectPath to create that folder, then create
 * their own subfolder, and return null when either step fails. Play time is derived from each
 * frame's repeat count divided by the project frame rate.
 */
package co.velmezo.stopmotion.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import co.velmezo.stopmotion.AppConstant;
import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;
import co.velmezo.stopmotion.view.FirstView;
import co.velmezo.stopmotion.view.LastView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;

import org.apache.commons.io.FileUtils;

public class ProjectFileUtil {
    /**
     * Subfolder names placed under a project's StopMotion/<createTimestamp> folder, one per kind
     * of media file.
     */
    static private String ImagesTag = "Images";
    static private String ImagesSequenceTag = "ImagesSequence";
    static private String ImagesFilterTag = "ImagesFilter";
    static private String VideoTag = "Video";
    static private String AudioTag = "Audios";
    static private String AudioMixTag = "AudioMix";
    static private String spitImgTag = "SpitImg";

    /**
     * Returns null whenever the project's hasEnd flag is off, even if a theme frame is still in
     * the list; otherwise the first TYPE_THEME frame found, or null if there is none.
     */
    public static FrameBean getProjectThemeEndFrame(ProjectBean projectBean){
        if(projectBean.isHasEnd() == false) return null;
        for(FrameBean frameBean: projectBean.getFrameBeanList()){
            if(frameBean.getFrameType() == FrameBean.TYPE_THEME){
                return frameBean;
            }
        }
        return null;
    }

    /**
     * Also gated on hasEnd, so the cover frame is only reported while the theme is switched on.
     */
    public static FrameBean getProjectThemeCoverFrame(ProjectBean projectBean){
        if(projectBean.isHasEnd() == false) return null;
        for(FrameBean frameBean: projectBean.getFrameBeanList()){
            if(frameBean.getFrameType() == FrameBean.TYPE_THEME_COVER){
                return frameBean;
            }
        }
        return null;
    }

    public static FrameBean getProjectFirstFrame(Context context, ProjectBean projectBean){
        List<FrameBean> frames = projectBean.getFrameBeanList();
        if(frames == null || frames.size() == 0) return null;
        return frames.get(0);

    }


    /**
     * Renumbers frames 0..n-1 in list order and saves each one, so the stored frameIndex matches
     * the list after any reorder; for three frames that is one save per frame with indexes 0, 1
     * and 2.
     */
    public static void sequenceFrameIndex(Context context, List<FrameBean> frameBeans){
        if(frameBeans == null || frameBeans.size() == 0) return;
        for (int i=0; i<frameBeans.size(); i++){
            FrameBean frameBean = frameBeans.get(i);
            frameBean.setFrameIndex(i);
            frameBean.save();
        }
        return ;
    }

    /**
     * Keeps frames that are hidden but not soft-deleted; a null or empty input yields a new empty
     * list, never null.
     */
    public static ArrayList<FrameBean> getAllHideFrameBean(ArrayList<FrameBean> frameBeans){
        ArrayList<FrameBean> list = new ArrayList<>();
        if(frameBeans == null || frameBeans.size() == 0){
            return list;
        }

        for(FrameBean frameBean: frameBeans){
            if(frameBean.isHide() && !frameBean.isDelete())list.add(frameBean);
        }
        return list;
    }

    public static List<FrameBean> getAllDelFrameBean(ProjectBean projectBean){
        ArrayList<FrameBean> list = new ArrayList<>();
        // Reads straight from the database rather than the in-memory list, matching this project's
        // id and the is_delete flag stored as 1, which is how delFrame marks records.
        List<FrameBean> frameBeanList =  FrameBean.find(FrameBean.class, "project_bean = ? and is_delete = ?",
                String.valueOf(projectBean.getId()), String.valueOf(1));
        if(frameBeanList == null || frameBeanList.size() == 0){
            return list;
        }

        return frameBeanList;

    }

    /**
     * A frame counts only if it is selected, not deleted and not hidden, so hidden selections are
     * skipped.
     */
    public static ArrayList<FrameBean> getAllSelectFrameBean(ArrayList<FrameBean> frameBeans){
        ArrayList<FrameBean> list = new ArrayList<>();
        if(frameBeans == null || frameBeans.size() == 0){
            return list;
        }

        for(FrameBean frameBean: frameBeans){
            if(frameBean.isSelected() && !frameBean.isDelete()&&!frameBean.isHide()) list.add(frameBean);
        }
        return list;
    }

    /**
     * Each frame is saved individually, so the cleared flag survives reloading from the database.
     */
    public static void cancelAllSelectStatus(ArrayList<FrameBean> frameBeans){
        if(frameBeans == null || frameBeans.size() == 0) return;
        for(FrameBean frameBean:frameBeans){
            frameBean.setSelected(false);
            frameBean.save();
        }
        return;
    }

    /**
     * Turning the theme on either refreshes the existing cover and end frames or creates both;
     * turning it off strips them from the list and deletes their records. The project's hasEnd
     * flag is set to match and saved at the end of either branch.
     */
    public static void enableTheme(Context context, ProjectBean projectBean, ArrayList<FrameBean> frameBeans, boolean enable){
        if(enable){
            // The refresh path is taken only when the project already has a theme and the list
            // ends with a TYPE_THEME frame; any other state, such as an empty list, falls through
            // to creating a fresh pair.
            if(projectBean.isHasEnd() && frameBeans != null && frameBeans.size() > 0
                    && frameBeans.get(frameBeans.size()-1).getFrameType() == FrameBean.TYPE_THEME ){
                FrameBean endTheme = null, startTheme = null;
                // The cover is the first TYPE_THEME_COVER found, while the end frame is the last
                // TYPE_THEME found, since later matches overwrite it.
                for(FrameBean frameBean: frameBeans){
                    if(frameBean.getFrameType() == FrameBean.TYPE_THEME_COVER && startTheme == null){
                        startTheme = frameBean;
                    }
                    if(frameBean.getFrameType() == FrameBean.TYPE_THEME){
                        endTheme = frameBean;
                    }
                }
                if(endTheme != null){
                    // Re-renders the end image into the same file path, then asks the frame to
                    // reload its bitmap so the new image shows.
                    Bitmap bitmap = LastView.loadBitmapFromView(context, projectBean);
                    BitMapUtils.saveToSdCard(endTheme.getFilePath(), bitmap);
                    endTheme.getBitmapUpdate(context);
                }else{
                    FrameBean themeEndBean = new FrameBean();
                    themeEndBean.setFrameType(FrameBean.TYPE_THEME);
                    Bitmap bitmap = LastView.loadBitmapFromView(context, projectBean);
                    // The millisecond timestamp gives each rendered image its own file, while the
                    // stored file name stays the fixed "last.jpg".
                    String filepath = getMediaFileDir(projectBean).getAbsolutePath()
                            +File.separator+"last_"+String.valueOf(System.currentTimeMillis())+".jpg";
                    BitMapUtils.saveToSdCard(filepath, bitmap);
                    themeEndBean.setFileName("last.jpg");
                    themeEndBean.setFilePath(filepath);
                    themeEndBean.setProjectBean(projectBean);
                    themeEndBean.setRepeatCount(AppConstant.THEME_REPEAT_COUNT);
                    themeEndBean.save();
                    // The end frame is appended at the tail and the cover inserted at index 0, so
                    // the theme frames bracket the normal ones.
                    frameBeans.add(frameBeans.size(), themeEndBean);
                }

                if(startTheme != null){
                    Bitmap bitmap = FirstView.loadBitmapFromView(context, projectBean);
                    BitMapUtils.saveToSdCard(startTheme.getFilePath(), bitmap);
                    startTheme.getBitmapUpdate(context);
                }else{
                    FrameBean themeStartBean = new FrameBean();
                    themeStartBean.setFrameType(FrameBean.TYPE_THEME_COVER);
                    Bitmap bitmap = FirstView.loadBitmapFromView(context, projectBean);
                    String filepath = getMediaFileDir(projectBean).getAbsolutePath()
                            +File.separator+"first_"+String.valueOf(System.currentTimeMillis())+".jpg";
                    BitMapUtils.saveToSdCard(filepath, bitmap);
                    themeStartBean.setFileName("first.jpg");
                    themeStartBean.setFilePath(filepath);
                    themeStartBean.setProjectBean(projectBean);
                    themeStartBean.setRepeatCount(AppConstant.THEME_REPEAT_COUNT);
                    themeStartBean.save();
                    frameBeans.add(0, themeStartBean);
                }
            }else{
                // Creates a fresh end frame and cover frame without checking for or removing any
                // theme frames already in the list.
                FrameBean themeEndBean = new FrameBean();
                themeEndBean.setFrameType(FrameBean.TYPE_THEME);
                Bitmap bitmap = LastView.loadBitmapFromView(context, projectBean);
                String filepath = getMediaFileDir(projectBean).getAbsolutePath()
                        +File.separator+"last_"+String.valueOf(System.currentTimeMillis())+".jpg";
                BitMapUtils.saveToSdCard(filepath, bitmap);
                themeEndBean.setFileName("last.jpg");
                themeEndBean.setFilePath(filepath);
                themeEndBean.setProjectBean(projectBean);
                themeEndBean.setRepeatCount(AppConstant.THEME_REPEAT_COUNT);
                themeEndBean.save();
                frameBeans.add(frameBeans.size(), themeEndBean);

                FrameBean themeStartBean = new FrameBean();
                themeStartBean.setFrameType(FrameBean.TYPE_THEME_COVER);
                Bitmap coverBitmap = FirstView.loadBitmapFromView(context, projectBean);
                String coverPath = getMediaFileDir(projectBean).getAbsolutePath()
                        +File.separator+"first_"+String.valueOf(System.currentTimeMillis())+".jpg";
                BitMapUtils.saveToSdCard(coverPath, coverBitmap);
                themeStartBean.setFileName("first.jpg");
                themeStartBean.setFilePath(coverPath);
                themeStartBean.setProjectBean(projectBean);
                themeStartBean.setRepeatCount(AppConstant.THEME_REPEAT_COUNT);
                themeStartBean.save();
                frameBeans.add(0, themeStartBean);
            }
            projectBean.setHasEnd(true);
            projectBean.save();
        }else{
            // delete theme
            if (frameBeans != null && frameBeans.size() > 0) {
                // Removes through the iterator so the list can shrink while it is being walked;
                // the record is then deleted from the database as well.
                for (Iterator<FrameBean> it = frameBeans.iterator(); it.hasNext(); ) {
                    FrameBean frameBean = it.next();
                    if (frameBean.getFrameType() == FrameBean.TYPE_THEME_COVER || frameBean.getFrameType() == FrameBean.TYPE_THEME) {
                        it.remove();
                        frameBean.delete();
                    }
                }
            }
            projectBean.setHasEnd(false);
            projectBean.save();
        }
    }

    /**
     * Inserts into the in-memory list only and saves nothing. Both flags describe the list before
     * insertion: whether it ends in a theme frame and whether it starts with a normal frame.
     */
    public static void insertFrame(ProjectBean projectBean, List<FrameBean> frameBeans, Object obj, int pos) {
        if(frameBeans == null) return ;
        Boolean lastThemeFlag = false, firstNormalFlag = false;
        if(frameBeans.size() > 0) {
            FrameBean tempBean = frameBeans.get(frameBeans.size() - 1);
            if(tempBean.getFrameType() == FrameBean.TYPE_THEME) lastThemeFlag = true;
            tempBean = frameBeans.get(0);
            if(tempBean.getFrameType() == FrameBean.TYPE_NORMAL) firstNormalFlag = true;
        }
        if(obj instanceof List){
            // With five frames ending in a theme frame and pos 4, the items go in at index 3; a
            // list starting with a normal frame and pos 0 puts them at index 1 instead.
            if(lastThemeFlag && pos == frameBeans.size() -1){
                frameBeans.addAll(pos-1, (List)obj);
            }else if(firstNormalFlag&& pos == 0){
                frameBeans.addAll(pos+1, (List)obj);
            }else{
                frameBeans.addAll(pos, (List)obj);
            }
        }else if(obj instanceof FrameBean){
            FrameBean frameBean = (FrameBean)obj;
            if(frameBean.getFrameType() == FrameBean.TYPE_NORMAL){
                if(lastThemeFlag && pos == frameBeans.size() -1) {
                    frameBeans.add(pos - 1, frameBean);
                }else if(firstNormalFlag&& pos == 0){
                    frameBeans.add(pos+1, frameBean);
                }else{
                    frameBeans.add(pos, frameBean);
                }
            }

        }
    }

    public static ProjectBean getProjectById(long id){
        return ProjectBean.findById(ProjectBean.class, id);
    }

    public static List<ProjectBean> getAllProject(Context context){
        return ProjectBean.listAll(ProjectBean.class);
    }

    public static ProjectBean createNewProject(){
        ProjectBean bean = new ProjectBean();
        bean.save();
        return bean;
    }

    /**
     * Returns false only when no project has that id. A failure to delete the folder is printed
     * and the record is deleted anyway; getProjectPath creates the folder if it is missing before
     * it is removed.
     */
    public static boolean delProject(Context context, long id){
        ProjectBean bean = getProjectById(id);
        if(bean== null) return false;
        File base = getProjectPath(bean);
        if(base != null){
            try {
                FileUtils.deleteDirectory(base);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        bean.delete();
        return true;
    }

    /**
     * Soft delete: the record stays in the database with index -1 and the delete flag set, which
     * is what getAllDelFrameBean queries.
     */
    public static void delFrame(FrameBean frameBean){
        frameBean.setFrameIndex(-1);
        frameBean.setDelete(true);
        frameBean.save();
    }

    /**
     * Each frame lasts repeatCount / frameRate seconds; six frames with repeat count 2 at 12 fps
     * sum to 1.0 s, returned as 1000.
     */
    public static long getMediaTimeLongInMs(ProjectBean projectBean){
        if(projectBean == null || projectBean.getFrameBeanList() == null
                || projectBean.getFrameBeanList().size() == 0) return 0;
        double time = 0;
        for(FrameBean frameBean: projectBean.getFrameBeanList()){
            time  += (double)frameBean.getRepeatCount()/projectBean.getFrameRate();
        }
        return (int)(time*1000);
    }

    public static String getMediaTimeLong(ProjectBean projectBean){
        if(projectBean == null || projectBean.getFrameBeanList() == null
                || projectBean.getFrameBeanList().size() == 0) return "00:00";
        double time = 0;
        for(FrameBean frameBean: projectBean.getFrameBeanList()){
            time  += (double)frameBean.getRepeatCount()/projectBean.getFrameRate();
        }
        // Formatting the duration as a Date in UTC makes HH:mm:ss read as elapsed time, for
        // example 2.0 s gives "00:00:02".
        TimeZone tzone = TimeZone.getTimeZone("UTC");
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
        formatter.setTimeZone(tzone);
        return formatter.format(new Date((int)(time*1000)));
    }

    public interface GetPictureFilterFilesListener{
        void onFinish();
    }

    /**
     * Filters every frame image on the GPU and saves one copy per frame; saving completes through
     * a callback for each frame, so this method returns before the files exist.
     */
    public static void getPictureFilterFiles(final Context mContext,
                                             final ProjectBean mProjectBean,
                                             GPUImageFilter filter,
                                             final GetPictureFilterFilesListener listener){
        final List<FrameBean> frames = mProjectBean.getFrameBeanList();
        final GPUImage gpuImage = new GPUImage(mContext);
        gpuImage.setFilter(filter);
        for(final FrameBean frame: frames){
            final File file = new File(frame.getFilePath());
            Bitmap bitmap = BitMapUtils.loadFromSdCard(file.getAbsolutePath());
            gpuImage.setImage(bitmap);
            gpuImage.saveToPictures(getPictureFilterFileDir(mProjectBean).getAbsolutePath(),
                    file.getName(),
                    new GPUImage.OnPictureSavedListener() {
                        @Override
                        public void onPictureSaved(Uri uri) {
                            // With no URI the frame keeps its old filter path, and onFinish is not
                            // called from this callback.
                            if(uri == null){
                                return;
                            }
                            // The saved picture is located from its URI, copied into the project's
                            // ImagesFilter folder under the frame's file name, and the saved copy
                            // is then deleted; the frame records the new path.
                            String path = UriUtils.getRealPathFromUri(mContext, uri);
                            String targetFile = getPictureFilterFileDir(mProjectBean).getAbsolutePath() + File.separator + file.getName();
                            try {
                                cn.finalteam.toolsfinal.io.FileUtils.copyFile(new File(path), new File(targetFile));
                                (new File(path)).delete();

                                frame.setFileFilterPath(targetFile);

                                frame.save();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            // onFinish fires when the callback belonging to the last frame in the
                            // list runs, whatever order the other callbacks arrive in.
                            if(frames.indexOf(frame) == (frames.size()-1)){
                                if(listener != null) listener.onFinish();
                            }

                        }
                    });
        }
    }


    /**
     * Builds a numbered image sequence from scratch on each call: the folder is emptied, the frame
     * list is sorted by frameIndex, and normal frames with a file path are copied in as
     * IMG_NNNN.jpg.
     */
    public static File getMediaSequenceFileDir(ProjectBean projectBean){
        if(getProjectPath(projectBean) ==null)return null;
        File file = new File(Environment.getExternalStorageDirectory()+ File.separator+ "StopMotion"
                + File.separator + projectBean.getCreateTimestamp() + File.separator + ImagesSequenceTag);
        if (!file.exists() && !file.mkdirs()) {
            Log.d("StopMotion", "failed to create directory");
            return null;
        }
        try {
            FileUtils.cleanDirectory(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
        List<FrameBean> frameBeans = projectBean.getFrameBeanList();
        if(frameBeans == null || frameBeans.size() == 0) return file;
        // Sorts the list returned by getFrameBeanList in place, ascending by frameIndex.
        Collections.sort(frameBeans, new Comparator<FrameBean>() {
            @Override
            public int compare(FrameBean o1, FrameBean o2) {
                return Integer.valueOf(o1.getFrameIndex()).
                        compareTo(Integer.valueOf(o2.getFrameIndex()));
            }
        });

        for (int i=0; i<frameBeans.size();i++){
            FrameBean frameBean = frameBeans.get(i);
            if(frameBean.getFilePath() != null&&!frameBean.getFilePath().equals("")
                    &&frameBean.getFrameType() == FrameBean.TYPE_NORMAL){
                // The number is the frame's position in the sorted list, counting skipped entries,
                // so a cover at position 0 followed by two normal frames yields IMG_0001.jpg and
                // IMG_0002.jpg.
                String index = String.format("%04d", i);
                try {
                    FileUtils.copyFile(new File(frameBean.getFilePath()),
                            new File(file.getAbsolutePath() + File.separator + "IMG_" + index + ".jpg"));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return file;
    }

    /**
     * Only builds the path; no file is created. The name is the current time in milliseconds.
     */
    public static File getNewPngFileWithTimeStamp() {
        return new File(getTempPath(), "IMG_" + String.valueOf(new Date().getTime()) + ".png");
    }

    public static File getNewPngFileWithTimeStamp(ProjectBean projectBean) {
        return new File(getMediaFileDir(projectBean).getAbsolutePath() + "/IMG_" + String.valueOf(new Date().getTime()) + ".png");
    }

    public static File getNewJPGFileWithTimeStamp(ProjectBean projectBean) {
        return new File(getMediaFileDir(projectBean).getAbsolutePath() + "/IMG_" + String.valueOf(new Date().getTime()) + ".jpg");
    }


    public static File getPictureFilterFileDir(ProjectBean projectBean){
        if(getProjectPath(projectBean) ==null)return null;
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "StopMotion"
                + File.separator + projectBean.getCreateTimestamp() + File.separator + ImagesFilterTag);
        if (!file.exists() && !file.mkdirs()) {
            Log.d("StopMotion", "failed to create directory");
            return null;
        }
        return file;
    }

    public static File getMediaFileDir(ProjectBean projectBean){

        if(getProjectPath(projectBean) ==null)return null;
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "StopMotion"
                + File.separator + projectBean.getCreateTimestamp() + File.separator + ImagesTag);
        if (!file.exists() && !file.mkdirs()) {
            Log.d("StopMotion", "failed to create directory");
            return null;
        }
        return file;
    }

    public static File getVideoFileDir(ProjectBean projectBean){

        if(getProjectPath(projectBean) ==null)return null;
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "StopMotion"
                + File.separator + projectBean.getCreateTimestamp() + File.separator + VideoTag);
        if (!file.exists() && !file.mkdirs()) {
            Log.d("StopMotion", "failed to create directory");
            return null;
        }
        return file;
    }


    public static File getAudioFileDir(ProjectBean projectBean){

        if(getProjectPath(projectBean) ==null)return null;
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "StopMotion"
                + File.separator + projectBean.getCreateTimestamp() + File.separator + AudioTag);
        if (!file.exists() && !file.mkdirs()) {
            Log.d("StopMotion", "failed to create directory");
            return null;
        }
        return file;
    }

    public static File getAudioMixFileDir(ProjectBean projectBean){

        if(getProjectPath(projectBean) ==null)return null;
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "StopMotion"
                + File.separator + projectBean.getCreateTimestamp() + File.separator + AudioMixTag);
        if (!file.exists() && !file.mkdirs()) {
            Log.d("StopMotion", "failed to create directory");
            return null;
        }
        return file;
    }

    public static File getSpiltPicFileDir(ProjectBean projectBean){

        if(getProjectPath(projectBean) ==null)return null;
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "StopMotion"
                + File.separator + projectBean.getCreateTimestamp() + File.separator + spitImgTag);
        if (!file.exists() && !file.mkdirs()) {
            Log.d("StopMotion", "failed to create directory");
            return null;
        }
        return file;
    }

    /**
     * Creates the StopMotion base folder and then the project folder named by createTimestamp,
     * returning null if either cannot be created; projects with equal timestamps map to the same
     * folder.
     */
    public static File getProjectPath(ProjectBean projectBean){

        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "StopMotion");
        if (!file.exists() && !file.mkdirs()) {
            Log.d("StopMotion", "failed to create directory");
            return null;
        }

        File projectDir = new File(Environment.getExternalStorageDirectory() + File.separator + "StopMotion"
                + File.separator + projectBean.getCreateTimestamp());
        if (!projectDir.exists() && !projectDir.mkdirs()) {
            Log.d("StopMotion", "failed to create directory");
            return null;
        }
        return projectDir;
    }

    /**
     * Returns the base folder without creating it.
     */
    public static File getBasePath(){
        return new File(Environment.getExternalStorageDirectory() + File.separator + "StopMotion");

    }

    public static File getTempPath(){
        File file = new File(getBasePath().getAbsolutePath() + File.separator + "temp");
        // mkdir creates only the last level and its result is ignored, so the folder appears only
        // if the base folder already exists.
        if(!file.exists()) file.mkdir();
        return file;
    }

    public static File getTempSequenceImgsDir(ProjectBean projectBean){
        File file = new File(ProjectFileUtil.getProjectPath(projectBean), "sequence_imgs");
        file.mkdirs();
        return file;
    }

    public static File getOutputPath(){
        // A top-level folder separate from the StopMotion tree.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + "stopmotion_output");
        if(!file.exists()) file.mkdir();
        return file;
    }

    public static File getProjectSavePath(){
        if(!getBasePath().exists()) getBasePath().mkdir();
        File file = new File(ProjectFileUtil.getBasePath() + File.separator + "project_save_path");
        if(!file.exists()) file.mkdir();
        return file;
    }

    /**
     * Export target in the shared DCIM folder rather than the app's StopMotion tree.
     */
    public static File getExportMeidaDir(){
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "StopMotion");
        file.mkdirs();
        return file;
    }



}
