package io.cytenix.akolyt

import android.app.Application
import android.content.Context
import android.preference.PreferenceManager
import android.provider.Settings
import androidx.room.Room
import io.cytenix.akolyt.analytics.AnalyticsManager
import io.cytenix.akolyt.bus.BusFacade
import io.cytenix.akolyt.car.PairingRepositoryImpl
import io.cytenix.akolyt.car.diagnostic.DiagnosticRepository
import io.cytenix.akolyt.car.garage.GarageRepository
import io.cytenix.akolyt.challenge.ChallengeManager
import io.cytenix.akolyt.config.BaseUrlProvider
import io.cytenix.akolyt.config.OAuthTokenStore
import io.cytenix.akolyt.device.DeviceMarshaller
import io.cytenix.akolyt.device.DeviceRepository2
import io.cytenix.akolyt.dialog.tooltip.TooltipSequenceStore
import io.cytenix.akolyt.messaging.DeviceEnroller
import io.cytenix.akolyt.messaging.firebase.FirebaseTokenRegistrar
import io.cytenix.akolyt.remote.ApiRepositoryFactory
import io.cytenix.akolyt.profile.ProfilePresenter
import io.cytenix.akolyt.profile.ProfileSyncScheduler
import io.cytenix.akolyt.profile.UserStorage
import io.cytenix.akolyt.storage.SharedPreferencesStore
import io.cytenix.akolyt.storage.TroubleCodeDatabaseHelper
import io.cytenix.akolyt.storage.TroubleCodeRepository
import io.cytenix.akolyt.timeline.TripDetailMapper
import io.cytenix.akolyt.trip.ComputeTripFactory
import io.cytenix.akolyt.trip.TripLocationsLoader
import io.cytenix.akolyt.trip.TripRecorder
import io.cytenix.akolyt.trip.TripTracker
import io.cytenix.akolyt.trip2.EventApiClient
import io.cytenix.akolyt.trip2.EventMapper
import io.cytenix.akolyt.trip2.EventRepository
import io.cytenix.akolyt.trip2.EventRepository2
import io.cytenix.akolyt.trip2.LocalTripRepository
import io.cytenix.akolyt.trip2.TripRepository
import io.cytenix.core.DeviceAvailabilityChecker
import io.cytenix.core.JsonConverter
import io.cytenix.core.car.CarLocationPrefsStore
import io.cytenix.core.car.CarMapper
import io.cytenix.core.car.CarRepository
import io.cytenix.core.car.CarRepositoryImpl
import io.cytenix.core.car.LocationRepository
import io.cytenix.core.car.PairingRepository
import io.cytenix.core.car.RemoteCarRepository
import io.cytenix.core.device.DeviceRepository
import io.cytenix.core.device.DeviceRepositoryImpl
import io.cytenix.core.events.EventApi
import io.cytenix.core.network.ApiService
import io.cytenix.core.network.ServerEventBus
import io.cytenix.core.network.auth.TokenRepository
import io.cytenix.core.persistence.room.ApplicationDatabase
import io.cytenix.core.recommendation.RecommendationSource
import io.cytenix.core.user.DefaultUserRepository
import io.cytenix.core.user.UserFacade
import io.cytenix.core.user.UserPreferencesStore
import io.cytenix.core.user.UserRepositoryImpl

/**
 * The app's services, each built once from the existing implementation of the type its callers
 * use. CytenixApplication builds them in onCreate (init) and again after a logout (reset).
 * Dependencies is the same object under its other name.
 *
 * The REST client reaches the server named by the "base_url" preference (default preferences);
 * the app's own stored state (token, user, pairings) lives in the private "ak_pref" file.
 */
object ServiceLocator {

    /** The object itself, for Kotlin callers that write ServiceLocator.INSTANCE as Java does. */
    val INSTANCE: ServiceLocator
        get() = this

    lateinit var preferencesRepository: SharedPreferencesStore
        private set
    lateinit var oauthTokenDataSource: TokenRepository
        private set
    lateinit var serverApi: ApiService
        private set
    lateinit var userDataSource: UserFacade
        private set
    lateinit var deviceDataSource: DeviceRepository
        private set
    lateinit var legacyUserRepository: UserStorage
        private set
    lateinit var eventMarshaller: EventMapper
        private set
    lateinit var eventDataSource: EventApi
        private set
    lateinit var unsyncedTripDataSource: TripRepository
        private set
    lateinit var locationTimeSeriesRepository: TripLocationsLoader
        private set
    lateinit var tripDetailBuilder: TripDetailMapper
        private set
    lateinit var gameManager: ChallengeManager
        private set
    lateinit var diagnosticRepository: DiagnosticRepository
        private set
    lateinit var garageRepository: GarageRepository
        private set
    lateinit var carDataSource: CarRepository
        private set
    lateinit var tripService: TripRecorder
        private set
    lateinit var recommendationDataSource: RecommendationSource
        private set
    lateinit var carResolverService: PairingRepository
        private set
    lateinit var carLocationProvider: LocationRepository
        private set
    lateinit var mobileDeviceRegister: DeviceEnroller
        private set
    /** Whether a car is identified (user, dongle and car known): push messages are shown only then. */
    lateinit var setupService: DeviceAvailabilityChecker
        private set
    lateinit var userService: ProfilePresenter
        private set

    /** What the REST client tells of the session and the server's version (for the app to observe). */
    lateinit var serverEventBus: ServerEventBus
        private set
    private lateinit var database: ApplicationDatabase
    private lateinit var troubleCodeDatabase: TroubleCodeDatabaseHelper

    private lateinit var application: Application
    private val databaseCompanion: ApplicationDatabase.Companion = ApplicationDatabase.Companion

    fun init(application: Application) {
        this.application = application
        val jsonConverter = JsonConverter()
        val settings = PreferenceManager.getDefaultSharedPreferences(application)
        val storage = application.getSharedPreferences("ak_pref", Context.MODE_PRIVATE)
        database = Room.databaseBuilder(application, ApplicationDatabase::class.java, "cytenix.db")
            .addMigrations(databaseCompanion.migration)
            .build()
        serverEventBus = ServerEventBus()
        preferencesRepository = SharedPreferencesStore(jsonConverter, storage)
        oauthTokenDataSource = OAuthTokenStore(preferencesRepository)
        serverApi = ApiRepositoryFactory().createClient(serverEventBus, jsonConverter, oauthTokenDataSource,
            BaseUrlProvider(settings))
        userDataSource = DefaultUserRepository(UserRepositoryImpl(serverApi), UserPreferencesStore(storage))
        val deviceMarshaller = DeviceMarshaller()
        deviceDataSource = DeviceRepositoryImpl(DeviceRepository2(serverApi, deviceMarshaller),
            io.cytenix.akolyt.device.DeviceRepository(database.deviceDao, deviceMarshaller))
        legacyUserRepository = UserStorage(preferencesRepository)
        eventMarshaller = EventMapper(jsonConverter)
        // the DAOs by their types: server events, local trips, raw time series
        val serverEvents = EventRepository2(database.userDao, eventMarshaller)
        eventDataSource = EventRepository(serverEvents, EventApiClient(serverApi))
        unsyncedTripDataSource = LocalTripRepository(database.eventDao, database.settingsDao, legacyUserRepository)
        locationTimeSeriesRepository = TripLocationsLoader(database.settingsDao, serverApi)
        // a trip's details: synced trips from the stored server events, the others from the local trips
        tripDetailBuilder = TripDetailMapper(serverEvents, unsyncedTripDataSource)
        gameManager = ChallengeManager(preferencesRepository)
        // the trouble code descriptions: the pcodes.sqlite asset, copied and opened here
        troubleCodeDatabase = TroubleCodeDatabaseHelper(application)
        val troubleCodeRepository = TroubleCodeRepository(troubleCodeDatabase)
        troubleCodeRepository.initialize(application)
        diagnosticRepository = DiagnosticRepository(preferencesRepository,
            troubleCodeRepository, BusFacade.INSTANCE, AnalyticsManager.instance)
        // the current car is kept in the store, the others are asked of the server
        carDataSource = CarRepositoryImpl(io.cytenix.akolyt.car.CarRepositoryImpl(preferencesRepository, diagnosticRepository),
            RemoteCarRepository(serverApi, CarMapper()))
        val carLocationStore = CarLocationPrefsStore(storage)
        tripService = TripRecorder(TripTracker(preferencesRepository, gameManager, BusFacade.INSTANCE, ComputeTripFactory()),
            unsyncedTripDataSource, userDataSource, carLocationStore, carDataSource, deviceDataSource)
        garageRepository = GarageRepository(database.garageDao, serverApi, deviceDataSource)
        recommendationDataSource = io.cytenix.akolyt.trip.safety.TripRepository(serverApi, carDataSource)
        carResolverService = PairingRepository(deviceDataSource, PairingRepositoryImpl(preferencesRepository, serverApi),
            carDataSource, jsonConverter)
        carLocationProvider = LocationRepository(userDataSource, carDataSource, carLocationStore, deviceDataSource)
        mobileDeviceRegister = DeviceEnroller(serverApi,
            Settings.Secure.getString(application.contentResolver, Settings.Secure.ANDROID_ID))
        setupService = DeviceAvailabilityChecker(userDataSource, deviceDataSource, carDataSource)
        // the user's profile: loaded with its devices and paired car, kept in sync around trips
        userService = ProfilePresenter(preferencesRepository, ProfileSyncScheduler.create(application), userDataSource,
            TooltipSequenceStore(storage), deviceDataSource, FirebaseTokenRegistrar(application, mobileDeviceRegister),
            carResolverService)
        // it follows the trips on the bus; a signed-in user's profile is loaded and kept in sync from the start
        BusFacade.INSTANCE.register(userService)
        if (oauthTokenDataSource.load() != null) {
            userService.loadUserAndRefresh()
        }
    }

    /** Builds every service again, e.g. after a logout, so none keeps the previous user's state. */
    fun reset() {
        close()
        init(application)
    }

    /** Lets go of the bus and closes the databases; where the process is emulated, when its application ends. */
    fun close() {
        BusFacade.INSTANCE.unregister(userService)
        database.close()
        troubleCodeDatabase.close()
    }
}
