/*
 * Row view for one discovered dongle in a RecyclerView list: the constructor resolves the name,
 * address and connect views once, and bind fills them for each item and wires the button to a
 * Kotlin callback.
 */
package io.cytenix.akolyt.dongle;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import io.cytenix.akolyt.R;
import io.cytenix.core.device2.DongleInfo;

public final class DongleViewHolder extends RecyclerView.ViewHolder {

   public final void bind(DongleInfo dongleInfo, kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
      View view = this.itemView;
      // The item view carries its DongleInfo as a tag for code that only holds the view.
      view.setTag(dongleInfo);
      this.addressView.setText(dongleInfo.getAddress());
      this.nameView.setText(dongleInfo.getName());
      // A new listener replaces the old one on each bind, so a recycled row never invokes the
      // previous item's callback.
      this.connectButton.setOnClickListener(new DongleViewHolder.CallbackClickListener(callback));
   }

   public DongleViewHolder(View itemView) {
      super(itemView);
      View view = itemView.findViewById(R.id.device_name);
      this.nameView = (TextView)view;
      view = itemView.findViewById(R.id.device_address);
      this.addressView = (TextView)view;
      view = itemView.findViewById(R.id.connectBtn);
      this.connectButton = (Button)view;
   }

   private TextView nameView;
   private Button connectButton;
   private TextView addressView;

   /**
    * Adapts a no-argument Kotlin function to a click listener; the clicked view is ignored.
    */
   static final class CallbackClickListener implements View.OnClickListener {

      @Override
      public final void onClick(View it) {
         this.callback.invoke();
      }

      CallbackClickListener(kotlin.jvm.functions.Function0<kotlin.Unit> callback) {
         this.callback = callback;
      }

      final kotlin.jvm.functions.Function0<kotlin.Unit> callback;
   }
}
