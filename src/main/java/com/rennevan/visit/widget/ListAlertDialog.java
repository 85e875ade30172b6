/*
 * A list dialog: Builder.create inflates customlist_alert_dialog, fills its title and list from
 * the builder's title and items, and returns a dialog using the CustomListAlertDialog style.
 * Clicking an item calls the builder's listener with the dialog and the item position, then
 * dismisses. Every show first stretches the window to 90% of the display width.
 */
package com.rennevan.visit.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lannevo.zyzk.R;

@SuppressWarnings({ "unused"})
public class ListAlertDialog extends Dialog {
    public ListAlertDialog(Context context, int theme) {
        super(context, theme);
    }
    
    // Width is a fraction of the display's pixel width, truncated: a 1080-pixel display with p 0.9
    // gives 972 pixels. Only the width changes.
    public static void setDialogWidth(Dialog dialog, float p){  
        Window win = dialog.getWindow();  
        WindowManager.LayoutParams lp = win.getAttributes();  
        DisplayMetrics dm = new DisplayMetrics();  
        win.getWindowManager().getDefaultDisplay().getMetrics(dm);  
        lp.width = (int)(dm.widthPixels * p);  
        win.setAttributes(lp);  
    } 
    
    public void show() {
    	setDialogWidth(this, 0.9f);
    	super.show();
    }
    
    public static class Builder {
        /**
         * Nothing in the builder changes this, so every dialog can be cancelled by back or by
         * touching outside.
         */
        private boolean cancelable = true;
        private String title;
        private String[] items;
        private ListView listView;
        private Context context;
        private DialogInterface.OnClickListener itemListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }
        
        public Builder setItems(String[] items, 
                DialogInterface.OnClickListener listener) {
            this.items = items;
            this.itemListener = listener;
            return this;
        }
       

        public ListAlertDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final ListAlertDialog dialog = new ListAlertDialog(context, R.style.CustomListAlertDialog);
            View layout = inflater.inflate(R.layout.customlist_alert_dialog, null);
            dialog.addContentView(layout, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            ((TextView) layout.findViewById(R.id.title)).setText(title);
            listView = (ListView) layout.findViewById(R.id.list);
            listView.setAdapter(new ArrayAdapter<String>(context, 
            		R.layout.customlist_alert_dialog_item, items));
            // The handler reads itemListener from the builder at click time, so a later setItems
            // on the same builder changes what dialogs already created call.
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// With no listener a click does nothing and the dialog stays open.
					if(itemListener != null) {
						itemListener.onClick(dialog, position);
						dialog.dismiss();
					}
					
					
				}
            });
            
            dialog.setContentView(layout);
            
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
            return dialog;
        }
    }
}
