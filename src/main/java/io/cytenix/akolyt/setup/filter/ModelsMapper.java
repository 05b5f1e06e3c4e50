/*
 * Combines a paginated model response with the local car into a ModelsState. The result lists
 * model names in response order and selects the car's model by name. selectMake passes the shared
 * INSTANCE to Single.zip as its zipper.
 */
package io.cytenix.akolyt.setup.filter;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import io.cytenix.core.car.Car;
import io.cytenix.core.vehicles.CarModel;
import io.cytenix.dto.PaginatedList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

final class ModelsMapper<T1, T2, R> implements
    io.reactivex.functions.BiFunction<PaginatedList<CarModel>, Car, FilterContract.ModelsState> {

  public static final ModelsMapper INSTANCE = new ModelsMapper();

  public final FilterContract.ModelsState apply(PaginatedList<CarModel> models, Car car) {
    Intrinsics.checkParameterIsNotNull(models, "models");
    Intrinsics.checkParameterIsNotNull(car, "car");

    // Reads only the first page item and takes its nested model list. An empty item list makes
    // get(0) throw, which zip reports through selectMake's error consumer as true on the error
    // stream.
    Iterable modelItems = (Iterable) ((CarModel) models.getItems().get(0)).getModels();
    Collection modelNames;
    modelNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(modelItems, 10));
    Iterator iterator = modelItems.iterator();

    while (iterator.hasNext()) {
      Object item = iterator.next();
      CarModel it = (CarModel) item;
      modelNames.add(it.getName());
    }

    List modelNameList = (List) modelNames;
    return new FilterContract.ModelsState((List<String>) modelNameList, CollectionsKt
        .indexOf((List<? extends String>) modelNameList, car.getModel()));
  }
}
