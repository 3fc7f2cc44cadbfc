/*
 * Shows a horizontal strip of chosen pictures followed by an add tile, backed by the files list.
 * Every change to the list calls bindFileGroup, whether a picture is added from the photo dialog
 * or removed by tapping its thumbnail. bindFileGroup clears the strip, rebuilds it from the list,
 * then scrolls it toward the right end. Results of the picker activity are passed on to
 * PhotoHelper through _OnActivityResult.
 */
package com.beltadex;

import Fast.Activity.BaseActivity;
import Fast.Helper.BitmapHelper;
import Fast.Helper.PhotoHelper;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 多选择图片
 * */
public class test__Example_001_Multiple_Pic  extends BaseActivity {

    /**
     * 文件信息
     * */
    public  class FileGroup{

        /**
         * A default instance is an image with empty paths.
         */
        public FileGroup() {
            fileType = FileType.Image;
        }

        public FileGroup(String filePath,String filePicPath,FileType fileType) {
            this.filePath = filePath;
            this.filePicPath = filePicPath;
            this.fileType = fileType;
        }

        /**
         * 文件路径
         * */
        public String filePath = "";
        /**
         * 文件路径图
         * */
        public String filePicPath = "";
        /**
         * 文件类型
         * */
        public FileType fileType = FileType.Image;

    }

    /**
     * Only Image is ever created in this activity, both by the default constructor and by the
     * picker callback.
     */
    public enum FileType{
        /**
         * 视频
         * */
        Video,
        /**
         * 音频
         * */
        Audio,
        /**
         * 图像
         * */
        Image
    }

    public LinearLayout filesView;
    public ArrayList<FileGroup> files;

    @Override
    protected void _OnInit() {
        // The layout must be set before initFileGroup, because that method looks up the strip
        // inside it.
        setContentView(R.layout.test__example_001_multiplepic);
        initFileGroup();
    }

    @Override
    protected void _OnResume() {

    }


    @Override
    protected void _OnActivityResult(int requestCode, int resultCode, Intent data) {
        PhotoHelper.getInstance(currContext).onActivityResult(requestCode, resultCode, data);

    }

    private void initFileGroup(){
        filesView =(LinearLayout)__.get(R.id.files);
        // Binding the empty list still shows the add tile, so the user has something to tap.
        files = new ArrayList<FileGroup>();
        bindFileGroup();
    }

    private void addFile(String filePath,String filePicPath,FileType fileType){
        files.add( new FileGroup(filePath,filePicPath,fileType));

        bindFileGroup();
    }


    /**
     * 添加文件组
     * */
    private void bindFileGroup() {

        // Clearing first keeps each rebuild from appending a second copy of every thumbnail.
        filesView.removeAllViews();

        for (final FileGroup file :files){
            View fileView = viewBinding.set(filesView, R.layout.test__example_001_multiplepic_item,null);
            ImageView img = __.getImage(fileView, "filePicPath");
            // The thumbnail bitmap is decoded again from filePicPath on every rebuild.
            Bitmap bitmap = BitmapHelper.getBitmap(file.filePicPath);
            img.setImageBitmap(bitmap);
            final View view = fileView;
            fileView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // After the entry is removed, the rebuild below makes the strip match the list
                    // again.
                    filesView.removeView(view);
                    files.remove(file);

                    bindFileGroup();
                }
            });
        }

        // The add tile is inflated after the loop, so it always sits at the end of the strip.
        View view = viewBinding.set(filesView, R.layout.test__example_001_multiplepic_add, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //选择图片
                PhotoHelper.getInstance(currContext).doPhotoDialog(new PhotoHelper.OnPhotoListener() {
                    @Override
                    public void onSelected(final String filePicPath) {
                        PhotoHelper.getInstance(currContext).exitPopup();
                        // The chosen path serves as both the file path and the thumbnail path;
                        // addFile then rebuilds the strip.
                        addFile(filePicPath,filePicPath,FileType.Image);
                    }
                });
            }
        });

        //自动滚到最右
        Handler mHandler = new Handler();
        // The 200 ms delay gives the rebuilt strip time to be laid out. Passing the full measured
        // width asks for the rightmost scroll position.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                HorizontalScrollView scrollView = (HorizontalScrollView)__.get(R.id.horizontalScrollView1);
                scrollView.smoothScrollTo(scrollView.getMeasuredWidth(), 0);
            }
        },200);
    }
}
