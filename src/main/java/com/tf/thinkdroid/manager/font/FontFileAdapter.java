/*
 * Lists installed fonts, each row with a thumbnail, a localized name, the size and a delete
 * button. Each bind creates a fresh token object and stores it in the ImageView's tag. A LazyTask
 * then decodes the cached thumbnail.png off the UI thread and hands the bitmap to a Handler, which
 * applies it only while the tag still holds that token. The delete button removes the font's row
 * from FontProvider by id and removes it from the list. It closes the activity once the list is
 * empty.
 */
package com.tf.thinkdroid.manager.font;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lordedor.pansy3d.R;
import com.tf.thinkdroid.common.font.FontFile;
import com.tf.thinkdroid.common.provider.FontProvider;
import com.tf.thinkdroid.common.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;

public class FontFileAdapter extends BaseAdapter {
    private ArrayList<FontFile> fontFiles;
    private Activity activity;
    
    public FontFileAdapter(Activity activity, ArrayList<FontFile> fontFiles) {
        this.activity = activity;
        this.fontFiles = fontFiles;
    }
    
    public void setFontList(ArrayList<FontFile> fontFiles) {
        this.fontFiles = fontFiles;
        notifyDataSetChanged();
    }    

    @Override
    public int getCount() {
        return fontFiles.size();
    }

    @Override
    public Object getItem(int position) {
        return fontFiles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View view = convertView;
        if (view == null) {
            LayoutInflater vi = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.font_download_item, null);
        }

        final ImageView imageView = (ImageView) view.findViewById(R.id.font_thumbnail);
        // A new token per bind means a recycled view rejects the bitmap from any earlier bind
        // still in flight.
        final Object token = new Object();
        imageView.setTag(token);
        // Clears the previous font's image so a recycled row shows nothing until its own thumbnail
        // loads.
        imageView.setImageDrawable(null);

        String filePath = FileUtils.getFontRootDir() + fontFiles.get(position).getName() + "/"
                        + fontFiles.get(position).getName();
                
        File file = new File(filePath);
                    
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Null results, meaning no cached thumbnail or a failed decode, leave the image
                // empty.
                if ( msg.obj != null && imageView.getTag() == token ) {
                    imageView.setImageBitmap( (Bitmap) msg.obj );
                }
            }
        };
        
        new LazyTask() {

        	@Override
        	protected void onPostExecute(Bitmap bitmap) {
        		Message msg = new Message();
        		msg.obj = bitmap;
        		handler.sendMessage(msg);
        	}
        }.execute(new FontFile[] { fontFiles.get(position) });
        
        TextView tv = (TextView) view.findViewById(R.id.font_name);
        Set<String> langs = fontFiles.get(position).getFontInfo().getAvailableFullNameLang();
        Locale locale = this.activity.getResources().getConfiguration().locale;
        if(langs.contains(locale.getLanguage())) {
            tv.setText(fontFiles.get(position).getFontInfo().getFullNameByLocale(locale));
        }
        else {
            tv.setText(fontFiles.get(position).getFontInfo().getFullNameByLocale(Locale.ENGLISH));
        }
        
        tv = (TextView) view.findViewById(R.id.font_size);
        tv.setText(Formatter.formatFileSize( activity, fontFiles.get( position ).getSize() ));
        
        // The shared row layout may hide this button, so it is made visible here for installed
        // fonts.
        view.findViewById(R.id.btn_delete_font_item).setVisibility(View.VISIBLE);
       
        final View btnView = view.findViewById(R.id.btn_delete_font_item);       
        btnView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Matches the font id as a quoted string, compared without regard to case.
                String where = "_id" + "=\"" + fontFiles.get( position ).getId() + "\" COLLATE NOCASE";
                activity.getContentResolver().delete(FontProvider.getContentUri(activity), where, null);
                
                // This removes from the list object the adapter holds, which is the same list
                // passed to the constructor or to setFontList.
                fontFiles.remove( position );
                
                // With no fonts left, the screen is closed instead of showing an empty list.
                if ( fontFiles.size() == 0 ) {
                    activity.finish();                    
                }
                notifyDataSetChanged();
            }
        });

        return view;
    }    
    
    
    private class LazyTask extends AsyncTask<FontFile, Void, Bitmap> {
        
        @Override
        protected Bitmap doInBackground(FontFile... fontFile) {
            String imageFilePath = FileUtils.getFontRootDir() + fontFile[0].getName() + "/"
                            + "thumbnail.png";                    
            return BitmapFactory.decodeFile( imageFilePath );
            
        }

    }
}
