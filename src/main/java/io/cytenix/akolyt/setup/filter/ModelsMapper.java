package io.cytenix.akolyt.setup.filter;

import b.a.h;
import b.e.b.j;

import io.cytenix.core.car.Car;
import io.cytenix.core.vehicles.CarModel;
import io.cytenix.dto.PaginatedList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class ModelsMapper<T1, T2, R> implements
    io.d.d.b_2<PaginatedList<CarModel>, Car, FilterContract.ModelsState> {

  public static final ModelsMapper INSTANCE = new ModelsMapper();

  public final FilterContract.ModelsState a(PaginatedList<CarModel> models, Car car) {
    j.b(models, "models");
    j.b(car, "car");

    // Only the first item of the page is read. Its nested models supply the names, and the car's
    // model picks the selected position.
    Iterable modelItems = (Iterable) ((CarModel) models.getItems().get(0)).getModels();
    Collection modelNames;
    modelNames = new ArrayList(h.a(modelItems, 10));
    Iterator iterator = modelItems.iterator();

    while (iterator.hasNext()) {
      Object item = iterator.next();
      CarModel it = (CarModel) item;
      modelNames.add(it.getName());
    }

    List modelNameList = (List) modelNames;
    return new FilterContract.ModelsState((List<String>) modelNameList, h
        .a((List<? extends String>) modelNameList, car.getModel()));
  }
}
