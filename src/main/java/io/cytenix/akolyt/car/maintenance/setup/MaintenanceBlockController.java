/*
 * Thin wrapper that finds the maintenance detail block inside a given view and forwards bind, show
 * and hide to it. Every bind also passes the CarActions held since construction.
 */
package io.cytenix.akolyt.car.maintenance.setup;

import android.view.View;

import io.cytenix.akolyt.R;
import io.cytenix.akolyt.car.CarActions;
import io.cytenix.akolyt.car.maintenance.MaintenanceDetails;

public class MaintenanceBlockController {
  private MaintenanceDetailBlockView detailBlock;
  private final CarActions car;

  public MaintenanceBlockController(View view, CarActions car) {
    // The cast requires the view with this id to be a MaintenanceDetailBlockView in the layout.
    this.detailBlock = (MaintenanceDetailBlockView) view.findViewById(R.id.maintenance_details_block);
    this.car = car;
  }

  public void bind(MaintenanceDetails maintenance) {
    this.detailBlock.bindMaintenance(maintenance, this.car);
  }

  public void show() {
    this.detailBlock.refreshTooltipState();
  }

  public void hide() {
    this.detailBlock.dismiss();
  }
}
