/*
 * Drives the vehicle filter screen, pushing choice lists to the view through RxJava subjects and
 * recording what the user picks. loadMakes fetches the make list together with the locally stored
 * car and saves that car in currentCar. It then publishes makes, years, fuels and gearboxes, with
 * the car's own values preselected. selectMake fetches that make's models the same way and
 * publishes them. The select methods store choices that isFilterComplete checks, any failed
 * request emits true on the error stream, and release cancels everything still tracked.
 */
package io.cytenix.akolyt.setup.filter;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

import io.reactivex.Scheduler;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.cytenix.core.car.Car;
import io.cytenix.core.car.CarRepository;
import io.cytenix.core.network.ApiService;
import io.cytenix.core.vehicles.CarMake;
import io.cytenix.dto.EngineTypeDTO;
import io.cytenix.dto.GearboxTypeDTO;
import io.cytenix.dto.PaginatedList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public final class FilterPresenter implements FilterContract.FilterView {

  private final CarRepository carDataSource;

  private final ApiService serverApi;

  private final Scheduler subscribeScheduler;

  private final Scheduler observeScheduler;

  /**
   * All six subjects are PublishSubjects, which pass on only items emitted after an observer
   * subscribes. A view must subscribe before calling loadMakes or selectMake, or it misses the
   * result.
   */
  private final io.reactivex.subjects.Subject<FilterContract.MakesState> makesSubject;

  private final io.reactivex.subjects.Subject<FilterContract.ModelsState> modelsSubject;

  private final io.reactivex.subjects.Subject<FilterContract.YearsState> yearsSubject;

  private final io.reactivex.subjects.Subject<FilterContract.FuelsState> fuelsSubject;

  private final io.reactivex.subjects.Subject<FilterContract.GearBoxesState> gearBoxesSubject;

  /**
   * Emits true once per failed request. The Throwable itself is dropped, so observers learn only
   * that a load failed.
   */
  private final io.reactivex.subjects.Subject<Boolean> errorSubject;

  /**
   * Tracks every request subscription so release can cancel them together. Once disposed, a
   * CompositeDisposable immediately disposes anything added later, so loads started after release
   * never deliver.
   */
  private final io.reactivex.disposables.CompositeDisposable disposables;

  /**
   * Current user choices, null until set. isFilterComplete reads them through the getters.
   */
  private String make;

  private String model;

  private Integer year;

  private EngineTypeDTO fuel;

  private GearboxTypeDTO gearBox;

  /**
   * Written by the zip function in loadMakes and read by its success consumer. It stays null until
   * the first successful loadMakes, and each later load replaces it.
   */
  private Car currentCar;

  public FilterPresenter(CarRepository carDataSource,
                         ApiService serverApi,
                         Scheduler subscribeScheduler,
                         Scheduler observeScheduler) {
    super();
    Intrinsics.checkParameterIsNotNull(carDataSource, "carDataSource");
    Intrinsics.checkParameterIsNotNull(serverApi, "serverApi");
    Intrinsics.checkParameterIsNotNull(subscribeScheduler, "subscribeScheduler");
    Intrinsics.checkParameterIsNotNull(observeScheduler, "observeScheduler");

    this.carDataSource = carDataSource;
    this.serverApi = serverApi;
    this.subscribeScheduler = subscribeScheduler;
    this.observeScheduler = observeScheduler;
    this.makesSubject = (io.reactivex.subjects.Subject) io.reactivex.subjects.PublishSubject.create();
    this.modelsSubject = (io.reactivex.subjects.Subject) io.reactivex.subjects.PublishSubject.create();
    this.yearsSubject = (io.reactivex.subjects.Subject) io.reactivex.subjects.PublishSubject.create();
    this.fuelsSubject = (io.reactivex.subjects.Subject) io.reactivex.subjects.PublishSubject.create();
    this.gearBoxesSubject = (io.reactivex.subjects.Subject) io.reactivex.subjects.PublishSubject.create();
    this.errorSubject = (io.reactivex.subjects.Subject) io.reactivex.subjects.PublishSubject.create();
    this.disposables = new io.reactivex.disposables.CompositeDisposable();
  }

  public io.reactivex.subjects.Subject<FilterContract.MakesState> makesStream() {
    return this.makesSubject;
  }

  public io.reactivex.subjects.Subject<FilterContract.ModelsState> modelsStream() {
    return this.modelsSubject;
  }

  public io.reactivex.subjects.Subject<FilterContract.YearsState> yearsStream() {
    return this.yearsSubject;
  }

  public io.reactivex.subjects.Subject<FilterContract.FuelsState> fuelsStream() {
    return this.fuelsSubject;
  }

  public io.reactivex.subjects.Subject<FilterContract.GearBoxesState> gearBoxesStream() {
    return this.gearBoxesSubject;
  }

  public io.reactivex.subjects.Subject<Boolean> errorStream() {
    return this.errorSubject;
  }

  public void setMake(String make) {
    this.make = make;
  }

  public String getMake() {
    return this.make;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public String getModel() {
    return this.model;
  }

  public void setYear(Integer year) {
    this.year = year;
  }

  public Integer getYear() {
    return this.year;
  }

  public void setFuel(EngineTypeDTO fuel) {
    this.fuel = fuel;
  }

  public EngineTypeDTO getFuel() {
    return this.fuel;
  }

  public void setGearBox(GearboxTypeDTO gearBox) {
    this.gearBox = gearBox;
  }

  public GearboxTypeDTO getGearBox() {
    return this.gearBox;
  }

  @Override
  public void loadMakes() {
    io.reactivex.functions.BiFunction makesFunction;
    // Runs only after both sources succeed. It records the car, maps the make items to their names
    // in order, and selects the index of the car's make, for example position 2 if it is the third
    // name, or -1 if absent.
    makesFunction = new io.reactivex.functions.BiFunction<PaginatedList<CarMake>, Car, FilterContract.MakesState>() {
        public final FilterContract.MakesState apply(PaginatedList<CarMake> makes, Car car) {
          Intrinsics.checkParameterIsNotNull(makes, "makes");
          Intrinsics.checkParameterIsNotNull(car, "car");
          FilterPresenter.this.currentCar = car;
          Iterable makeItems = (Iterable) makes.getItems();
          Collection makeNames;
          // Sizes the list to the item count when the items form a Collection, and to 10
          // otherwise.
          makeNames = new ArrayList(CollectionsKt.collectionSizeOrDefault(makeItems, 10));
          Iterator iterator = makeItems.iterator();

          while (iterator.hasNext()) {
            Object item = iterator.next();
            CarMake it = (CarMake) item;
            makeNames.add(it.getName());
          }

          List makeNameList = (List) makeNames;
          return new FilterContract.MakesState((List) makeNameList, CollectionsKt
              .indexOf((List) makeNameList, car.getMake()));
        }
      };
    // Both requests are subscribed on subscribeScheduler and the result is delivered on
    // observeScheduler. If either source fails, zip fails as a whole and only the error consumer
    // runs.
    this.disposables.add(Single.zip((SingleSource) this.serverApi.listReviews(), (SingleSource)
        this.carDataSource.getLocalCar(), (io.reactivex.functions.BiFunction) makesFunction).subscribeOn(this.subscribeScheduler).observeOn(this
        .observeScheduler).subscribe((io.reactivex.functions.Consumer) new io.reactivex.functions.Consumer() {
      public void accept(Object value) {
        this.publish((FilterContract.MakesState) value);
      }

      // Makes go out first, then years, fuels and gearboxes derived from currentCar. The zip
      // function has already stored that car before this consumer runs, so all four reflect the
      // same car.
      public final void publish(FilterContract.MakesState it) {
        FilterPresenter.this.makesStream().onNext(it);
        FilterPresenter.this.yearsStream().onNext(FilterPresenter.this.buildYears(FilterPresenter.this
            .currentCar));
        FilterPresenter.this.fuelsStream().onNext(FilterPresenter.this.buildFuels(FilterPresenter.this
            .currentCar));
        FilterPresenter.this.gearBoxesStream().onNext(FilterPresenter.this.buildGearBoxes
            (FilterPresenter.this.currentCar));
      }
    }, (io.reactivex.functions.Consumer) new io.reactivex.functions.Consumer() {
      public void accept(Object value) {
        this.publishError((Throwable) value);
      }

      // Turns any failure into a single true on the error stream.
      public final void publishError(Throwable it) {
        FilterPresenter.this.errorStream().onNext(true);
      }
    }));
  }

  /**
   * Builds the year list from the current year down to 1980 inclusive. If the current year is Y,
   * the list is Y, Y-1, …, 1980, with Y-1979 entries. A car year of 1980 lands at the last index,
   * Y-1980, and a year outside that range gives -1.
   */
  private final FilterContract.YearsState buildYears(Car car) {
    Calendar calendar = Calendar.getInstance();
    int endYear = 1980;
    // Field 1 is Calendar.YEAR, read in the default time zone.
    int currentYear = calendar.get(1);
    String targetYear;
    List years = new ArrayList();
    // Newest year first, down to 1980
    if (endYear <= currentYear) {
      do {
        years.add(String.valueOf(currentYear--));
      } while (currentYear >= endYear);
    }
    // A null car year becomes a null target, which indexOf never matches in a list of strings, so
    // the position is -1.
    Integer value = car.getYear();
    targetYear = value != null ? String.valueOf(value) : null;
    return new FilterContract.YearsState((List<String>) (List<?>) years, CollectionsKt
        .indexOf((List<? extends String>) (List<?>) years, targetYear));
  }

  /**
   * The fuel order here defines the positions the view sees. For example, a DIESEL car with hybrid
   * set to true maps to DIESEL_HYBRID at index 2. A car with no engine type gets index -1.
   */
  private final FilterContract.FuelsState buildFuels(Car car) {
    List fuels = new ArrayList();
    fuels.add(FilterContract.FuelType.DIESEL);
    fuels.add(FilterContract.FuelType.GASOLINE);
    fuels.add(FilterContract.FuelType.DIESEL_HYBRID);
    fuels.add(FilterContract.FuelType.GASOLINE_HYBRID);

    FilterContract.FuelType selectedFuel;
    EngineTypeDTO target = car.getEngineType();
    if (target != null) {
      FuelTypeMapper mapper = FuelTypeMapper.INSTANCE;
      Boolean hybrid = car.getHybrid();
      // A missing hybrid flag counts as false, so a GASOLINE car with a null flag selects GASOLINE
      // at index 1.
      selectedFuel = mapper.toFuelType(target, hybrid != null ? hybrid.booleanValue() : false);
    } else {
      selectedFuel = null;
    }
    return new FilterContract.FuelsState((List<? extends FilterContract.FuelType>) (List
        <?>) fuels, CollectionsKt.indexOf((List<? extends FilterContract.FuelType>) (List<?>) fuels, selectedFuel));
  }

  /**
   * Maps the car's gearbox to flags. MANUAL gives (true, false), AUTOMATIC gives (false, true),
   * and any other value, including null, gives (false, false).
   */
  private final FilterContract.GearBoxesState buildGearBoxes(Car car) {
    FilterContract.GearBoxesState state;
    if (car.getGearboxType() == GearboxTypeDTO.MANUAL) {
      state = new FilterContract.GearBoxesState(true, false);
    } else if (car.getGearboxType() == GearboxTypeDTO.AUTOMATIC) {
      state = new FilterContract.GearBoxesState(false, true);
    } else {
      state = new FilterContract.GearBoxesState(false, false);
    }
    return state;
  }

  /**
   * Stores the make first, then fetches its models via listByQuery together with the local car.
   * ModelsMapper turns the pair into a ModelsState, which goes to the models stream. A failure
   * emits true on the error stream instead.
   */
  public void selectMake(String make) {
    Intrinsics.checkParameterIsNotNull(make, "make");
    this.setMake(make);
    this.disposables.add(Single.zip((SingleSource) this.serverApi.listByQuery(make), (SingleSource) this.carDataSource.getLocalCar(), (io.reactivex.functions.BiFunction) ModelsMapper
        .INSTANCE).subscribeOn(this.subscribeScheduler).observeOn(this.observeScheduler).subscribe((io.reactivex.functions.Consumer) new io.reactivex.functions.Consumer() {
      public void accept(Object value) {
        this.publish((FilterContract.ModelsState) value);
      }

      public final void publish(FilterContract.ModelsState it) {
        FilterPresenter.this.modelsStream().onNext(it);
      }
    }, (io.reactivex.functions.Consumer) new io.reactivex.functions.Consumer() {
      public void accept(Object value) {
        this.publishError((Throwable) value);
      }

      public final void publishError(Throwable it) {
        FilterPresenter.this.errorStream().onNext(true);
      }
    }));
  }

  public void selectModel(String model) {
    Intrinsics.checkParameterIsNotNull(model, "model");
    this.setModel(model);
  }

  /**
   * Integer.parseInt throws NumberFormatException on text that is not a plain integer. Strings
   * from buildYears always parse.
   */
  public void selectYear(String year) {
    Intrinsics.checkParameterIsNotNull(year, "year");
    this.setYear(Integer.parseInt(year));
  }

  public void selectFuel(EngineTypeDTO fuel) {
    Intrinsics.checkParameterIsNotNull(fuel, "fuel");
    this.setFuel(fuel);
  }

  public void selectGearBox(GearboxTypeDTO gearBox) {
    Intrinsics.checkParameterIsNotNull(gearBox, "gearBox");
    this.setGearBox(gearBox);
  }

  // Complete when model and make are non-empty and year, fuel and gearbox are chosen
  public boolean isFilterComplete() {
    // The checks run in order: model, then make, then the other three. condition first means
    // "blank", so false lets the next check run. In the last block it means "all chosen". For
    // example, a set model with an empty make stops at the second check and returns false.
    boolean complete = false;

    String make;
    String model;
    boolean condition;
    modelBlank:
    {
      model = (String) this.getModel();
      if (model != null) {
        CharSequence modelText = (CharSequence) model;
        if (modelText.length() != 0) {
          condition = false;
          break modelBlank;
        }
      }
      condition = true;
    }

    if (!condition) {
      makeBlank:
      {
        make = (String) this.getMake();
        if (make != null) {
          CharSequence makeText = (CharSequence) make;
          if (makeText.length() != 0) {
            condition = false;
            break makeBlank;
          }
        }
        condition = true;
      }

      // The make and model are both non-empty, so the result now depends only on year, fuel and
      // gearbox being non-null.
      if (!condition) {
        allSelected:
        {
          if (this.getYear() != null) {
            if (this.getFuel() != null) {
              if (this.getGearBox() != null) {
                condition = true;
                break allSelected;
              }
            }
          }

          condition = false;
        }

        if (condition) {
          complete = true;
        }
      }
    }

    return complete;
  }

  @Override
  public void release() {
    // Cancels pending requests so no further results reach the subjects. The composite stays
    // disposed afterwards.
    this.disposables.dispose();
  }
}
