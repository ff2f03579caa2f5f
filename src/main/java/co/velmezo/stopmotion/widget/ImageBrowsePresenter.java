/*
 * Backs an image browser view. It takes image paths and a start index from the view's intent and
 * keeps a current position that the caller updates. It deletes the file at that position, or loads
 * it through Picasso and writes a copy into a folder on external storage. It then adds the copy to
 * MediaStore and broadcasts a media scan. getPositionImage is the lookup both actions share, and
 * it returns null when there is no image at the position.
 */
package co.velmezo.stopmotion.widget;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import co.velmezo.stopmotion.interfaces.ImageBrowseView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImageBrowsePresenter {


    /**
     * getImageType reads only the first two entries.
     */
    private String[] imageTypes = {".jpg", ".png", ".jpeg","webp"};

    private ImageBrowseView view;
    private List<String> images;
    /**
     * Set only through setPosition; loadImage keeps the intent's index in a local variable.
     */
    private int position;
    // Picasso holds a target only weakly: the save's target is kept here so it lives to be called.
    private Target saveTarget;

    public int getPosition() {
        return position;
    }

    public ImageBrowsePresenter(ImageBrowseView view) {
        this.view = view;
    }

    /**
     * Stores the intent's "images" extra for getPositionImage. The view gets the images argument
     * and the intent's "position" extra, which is 0 if absent.
     */
    public void loadImage(ArrayList<String>images,int index){
        Intent dataIntent = view.getDataIntent();
        this.images = dataIntent.getStringArrayListExtra("images");
        int position = dataIntent.getIntExtra("position",0);
        view.setImageBrowse(images, position);
    }

    /**
     * A null or empty path is skipped. The list and position are left unchanged, so the deleted
     * path stays in images.
     */
    public void delImage(){
        String positionImage = getPositionImage();
        if (!TextUtils.isEmpty(positionImage)){
            new File(positionImage).delete();
        }
    }

    public void saveImage(){
        final String imageUrl = getPositionImage();
        Picasso.with(view.getMyContext()).load(imageUrl).into(saveTarget = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                // mkdir creates only this one level, so its parent must already exist.
                File file=new File(Environment.getExternalStorageDirectory(),"SFA88Img");
                if(!file.exists()){
                    file.mkdir();
                }
                String imageType = getImageType(imageUrl);
                // The name is the current time in milliseconds plus the type, giving a name like
                // "<millis>.png".
                final String fileName = System.currentTimeMillis()+"."+imageType;
                File imageFile=new File(file,fileName);
                try {
                    FileOutputStream fos=new FileOutputStream(imageFile);
                    // Maps the type to a CompressFormat name: "jpg" and "jpeg" become "JPEG" and
                    // "png" becomes "PNG". Quality is 100.
                    bitmap.compress(Bitmap.CompressFormat.valueOf(TextUtils.equals(imageType,"jpg")?"jpeg".toUpperCase():imageType.toUpperCase()), 100, fos);
                    fos.flush();
                    fos.close();
                    // Shown only after the write succeeds; on an exception the trace is printed,
                    // and the insert and scan below still run.
                    Toast.makeText(view.getMyContext(),"保存成功",Toast.LENGTH_SHORT).show();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    // Adds a copy of the written file to the system image collection.
                    MediaStore.Images.Media.insertImage(view.getMyContext().getContentResolver(), imageFile.getAbsolutePath(),fileName, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                view.getMyContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://"+imageFile.getPath())));
            }

            // A failed load reports nothing and saves nothing.
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {

            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });
    }

    /**
     * Returns null for a null or empty list, or when position is at or past the end.
     */
    public synchronized String getPositionImage() {
        if(images == null || images.size() == 0) return null;
        String imagePath = null;
        if (position < images.size()){
            imagePath = images.get(position);
        }
        return imagePath;
    }

    public List<String> getImages() {
        return images;
    }


    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * A ".jpg" suffix gives "jpg" and ".png" gives "png"; any other suffix gives "jpeg".
     */
    public String getImageType(String imageUrl){
        return imageUrl.endsWith(imageTypes[0])?"jpg":imageUrl.endsWith(imageTypes[1])?"png":"jpeg";
    }
}
