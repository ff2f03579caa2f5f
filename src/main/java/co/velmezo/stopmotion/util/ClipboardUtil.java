/*
 * Process-wide clipboard for frames: getInstance lazily creates one shared object holding the
 * current project and a copied frame list. copy snapshots a list, paste inserts that snapshot into
 * the project through ProjectFileUtil.insertFrame, and clearProject drops both.
 */
package co.velmezo.stopmotion.util;

import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;

import java.util.ArrayList;

public class ClipboardUtil {

    private static ClipboardUtil instance;
    private ClipboardUtil(){

    }
    public static ClipboardUtil getInstance(){
        if (instance==null){
            instance=new ClipboardUtil();
        }
        return instance;
    }
    ProjectBean mProject;

    public void initProject(ProjectBean projectBean){
        this.mProject=projectBean;
    }

    public void clearProject(){
        mProject=null;
        clipboardList=null;
    }

    ArrayList<FrameBean> clipboardList;

    public void copy(final ArrayList<FrameBean> list){
        // A new list, so later changes to the caller's list don't alter the clipboard; the
        // FrameBean objects themselves are shared.
        this.clipboardList=new ArrayList<>(list);
    }

    /**
     * @param pastePositon >=0
     */
    public void paste(final ArrayList<FrameBean> selectedFrameList, final int pastePositon){
        // Returns silently unless clipboard and selection are non-empty and a project is set.
        if (clipboardList==null||clipboardList.size()==0){
            return;
        }
        if (selectedFrameList==null||selectedFrameList.size()==0){
            return;
        }
        if (this.mProject==null){
            return;
        }
        ProjectFileUtil.insertFrame(this.mProject, selectedFrameList, this.clipboardList, pastePositon);
    }



}
