/*
 * Walks a project through ProjectFileUtil: creation and listing, inserting frames at positions,
 * storing their order and reloading them. It then deletes one frame, and finally the whole project
 * with its folder. frame() builds and saves each frame, and names() turns a frame list into file
 * names ordered by stored index, so every check reads what the store holds after reloading by id.
 */
package co.velmezo.stopmotion.util;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import co.velmezo.stopmotion.model.FrameBean;
import co.velmezo.stopmotion.model.ProjectBean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ProjectStoreTest {

    /**
     * Saves a frame row linked to the project, whose path points into the project's media folder;
     * no file is written there.
     */
    private static FrameBean frame(ProjectBean project, String name) {
        FrameBean frame = new FrameBean();
        frame.setFileName(name);
        frame.setFilePath(new File(ProjectFileUtil.getMediaFileDir(project), name).getAbsolutePath());
        frame.setProjectBean(project);
        frame.save();
        return frame;
    }

    /**
     * Sorts the given list in place by frame index before collecting names, so the caller's list
     * is reordered too.
     */
    private static List<String> names(List<FrameBean> frames) {
        Collections.sort(frames, new Comparator<FrameBean>() {
            @Override
            public int compare(FrameBean a, FrameBean b) {
                return Integer.compare(a.getFrameIndex(), b.getFrameIndex());
            }
        });
        List<String> names = new ArrayList<>();
        for (FrameBean f : frames) names.add(f.getFileName());
        return names;
    }

    @Test
    public void projectLifecycle() {
        Context context = RuntimeEnvironment.getApplication();
        ProjectBean project = ProjectFileUtil.createNewProject();
        boolean listed = false;
        for (ProjectBean p : ProjectFileUtil.getAllProject(context)) listed |= p.getId().equals(project.getId());
        assertTrue(listed);

        // a frame put at 0 in front of a normal frame goes after it: a, c, b
        List<FrameBean> frames = new ArrayList<>();
        ProjectFileUtil.insertFrame(project, frames, frame(project, "a.jpg"), 0);
        ProjectFileUtil.insertFrame(project, frames, frame(project, "b.jpg"), 1);
        FrameBean c = frame(project, "c.jpg");
        ProjectFileUtil.insertFrame(project, frames, c, 0);
        // Indexes are stored here, before the project is read back by id, so names() orders what
        // the store holds rather than the in-memory list.
        ProjectFileUtil.sequenceFrameIndex(context, frames);
        ProjectBean loaded = ProjectFileUtil.getProjectById(project.getId());
        assertEquals(Arrays.asList("a.jpg", "c.jpg", "b.jpg"), names(loaded.getFrameBeanList()));

        // After delFrame, c no longer comes back from getFrameBeanList, yet it is still kept as
        // the one entry that getAllDelFrameBean returns.
        ProjectFileUtil.delFrame(c);
        assertEquals(Arrays.asList("a.jpg", "b.jpg"), names(loaded.getFrameBeanList()));
        List<FrameBean> deleted = ProjectFileUtil.getAllDelFrameBean(loaded);
        assertEquals(1, deleted.size());
        assertEquals(c.getId(), deleted.get(0).getId());

        File folder = ProjectFileUtil.getProjectPath(loaded);
        assertTrue(folder.isDirectory());
        // delProject removes the folder and the row and reports true; a second call for the same
        // id finds nothing and reports false.
        assertTrue(ProjectFileUtil.delProject(context, project.getId()));
        assertFalse(folder.exists());
        assertNull(ProjectFileUtil.getProjectById(project.getId()));
        assertFalse(ProjectFileUtil.delProject(context, project.getId()));
    }
}
