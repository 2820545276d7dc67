/*
 * Hosts the app's single Compose UI and connects it to sign-in, saved theme and date-format
 * preferences, Play Billing purchases and periodic subscription checks. onCreate builds the
 * helpers and the billing client, then setContent creates the Compose states for auth, plan,
 * screen and snackbar that the rest of the class reads, so those lateinit fields exist only after
 * the first composition. Navigation is one currentScreen state, handed to MainContent and
 * rewritten by the back handler and the plan logic. A purchase flows from the billing listener
 * into handlePurchase, which logs an analytics event, passes it to SubscriptionManager and then
 * rereads the plan into userPlanState; that state in turn drives the screen and the message shown.
 * MaintenanceLogbookTheme picks the color scheme everything is drawn in.
 */
package com.veltavio.main

import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.activity.compose.setContent
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.dynamicDarkColorScheme
import androidx.compose.material3.dynamicLightColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.veltavio.DateFormatOption
import com.veltavio.R
import com.veltavio.ThemeOption
import com.veltavio.subscription.SubscriptionManager
import com.veltavio.tasks.exporter.CsvExporter
import com.veltavio.tasks.exporter.PdfExporter
import com.veltavio.tools.aircrafts.AircraftRepository
import com.veltavio.user.AuthManager
import com.veltavio.user.UserPlan
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.analytics.ktx.logEvent
import com.google.firebase.database.FirebaseDatabase
import com.google.firebase.ktx.Firebase
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class MainActivity : ComponentActivity() {
    private lateinit var sharedPreferences: SharedPreferences
    private lateinit var database: FirebaseDatabase
    private lateinit var authManager: AuthManager
    /**
     * Holds the lambda created in setContent, which routes text through messageToShow to the
     * snackbar. A bare showMessage(...) call inside this class resolves to the private function of
     * the same name instead, because a member function wins over invoking a property of function
     * type.
     */
    private lateinit var showMessage: (String) -> Unit
    private lateinit var csvExporter: CsvExporter
    private lateinit var pdfExporter: PdfExporter

    /**
     * authState, userPlanState, currentScreen and snackbarHostState are assigned inside setContent
     * with remember, so code that reads them must run after the first composition. Each
     * recomposition reassigns the field to the same remembered object.
     */
    private lateinit var authState: MutableState<Boolean>
    private lateinit var userPlanState: MutableState<UserPlan?>
    private lateinit var currentScreen: MutableState<Screen>
    /**
     * Set in onCreate before setContent, so the theme lambda can read it during the first
     * composition.
     */
    private lateinit var currentTheme: MutableState<ThemeOption>
    private lateinit var currentDateFormat: MutableState<DateFormatOption>

    private lateinit var subscriptionManager: SubscriptionManager
    private lateinit var snackbarHostState: SnackbarHostState

    private lateinit var billingClient: BillingClient

    private var isEasaSelected = true

    private lateinit var aircraftRepository: AircraftRepository

    /**
     * Kept so that a restart of the polling loop, or onDestroy, can cancel the running loop.
     */
    private var subscriptionCheckJob: Job? = null

    override fun onDestroy() {
        super.onDestroy()
        subscriptionCheckJob?.cancel()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Private preferences file that holds the keys "theme", "dateFormat" and "isEasaSelected".
        sharedPreferences = getSharedPreferences("AppPreferences", Context.MODE_PRIVATE)
        database = FirebaseDatabase.getInstance()
        authManager = AuthManager(this)

        // purchasesUpdatedListener is a property, and property initializers run at construction
        // before onCreate, so it is already set when passed here.
        billingClient = BillingClient.newBuilder(this)
            .setListener(purchasesUpdatedListener)
            .enablePendingPurchases()
            .build()

        // Inicialitzar currentDateFormat
        currentDateFormat = mutableStateOf(loadDateFormatPreference())

        isEasaSelected = loadEasaPreference()
        // The exporters receive the format value current at creation time; MainContent passes each
        // later change on through updateDateFormat.
        csvExporter = CsvExporter(this, currentDateFormat.value)
        pdfExporter = PdfExporter(this, currentDateFormat.value)
        subscriptionManager = SubscriptionManager(database, billingClient, this)
        aircraftRepository = AircraftRepository(this)

        // Back presses go to handleBackNavigation, which reads currentScreen; that field exists
        // only once setContent has composed.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleBackNavigation()
            }
        })

        currentTheme = mutableStateOf(loadThemePreference())
        // Replaces the state created above with a new one read from the same preference. The
        // exporters were built from the earlier value, and MainContent receives this later state.
        currentDateFormat = mutableStateOf(loadDateFormatPreference())

        setContent {
            val systemInDarkTheme = isSystemInDarkTheme()
            // Reading currentTheme.value here makes a theme change recompose this lambda. SYSTEM
            // follows the device setting.
            val darkTheme = when (currentTheme.value) {
                ThemeOption.SYSTEM -> systemInDarkTheme
                ThemeOption.LIGHT -> false
                ThemeOption.DARK -> true
            }
            // Starts at null, meaning the plan has not been read yet; it is filled by
            // checkAndUpdateUserPlan or through updateUserPlan.
            userPlanState = remember { mutableStateOf(null) }

            MaintenanceLogbookTheme(darkTheme = darkTheme) {
                authState = remember { mutableStateOf(authManager.isUserSignedIn()) }
                currentScreen = remember { mutableStateOf(Screen.Home as Screen) }

                snackbarHostState = remember { SnackbarHostState() }
                val messageToShow = remember { mutableStateOf<String?>(null) }
                // The lambda only sets messageToShow; the keyed effect in AppContent shows the
                // message and then clears it.
                showMessage = remember { { message: String -> messageToShow.value = message } }

                AppContent(
                    messageToShow = messageToShow.value,
                    onMessageShown = remember { { messageToShow.value = null } },
                    userPlan = userPlanState.value,
                    updateUserPlan = { newPlan -> userPlanState.value = newPlan }
                )
            }
        }

        // The loop runs its first check at once, and onResume launches another, so at launch the
        // status is checked twice.
        startSubscriptionChecks()
    }

    private fun startSubscriptionChecks() {
        // Cancelling first means a second call replaces the loop rather than adding another one.
        subscriptionCheckJob?.cancel()
        subscriptionCheckJob = lifecycleScope.launch {
            while (isActive) {
                // With nobody signed in, the check is skipped but the loop keeps waiting, so a
                // later sign-in is picked up on the next cycle.
                authManager.getCurrentUserId()?.let { userId ->
                    subscriptionManager.checkSubscriptionStatus(userId)
                }
                // 5 * 60 * 1000 = 300,000 ms. lifecycleScope keeps the loop running while the
                // activity is stopped; it ends on cancel or when the lifecycle is destroyed.
                delay(5 * 60 * 1000) // Comprova cada 5 minuts
            }
        }
    }

    private fun loadEasaPreference(): Boolean {
        return sharedPreferences.getBoolean("isEasaSelected", true)
    }

    private fun loadDateFormatPreference(): DateFormatOption {
        val savedFormat = sharedPreferences.getString("dateFormat", "DD_MM_YYYY")
        // valueOf throws IllegalArgumentException if the stored string names no DateFormatOption
        // constant.
        return DateFormatOption.valueOf(savedFormat ?: "DD_MM_YYYY")
    }

    /**
     * apply writes to disk asynchronously, but the new value can be read from this preferences
     * object at once.
     */
    fun saveDateFormatPreference(format: DateFormatOption) {
        with(sharedPreferences.edit()) {
            putString("dateFormat", format.name)
            apply()
        }
    }

    /**
     * Registered as a property so that registration happens before the activity starts, as the
     * Activity Result API requires. A sign-in for which handleSignInResult returns false leaves
     * authState unchanged.
     */
    private val signInLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        lifecycleScope.launch {
            if (authManager.handleSignInResult(result.data)) {
                authState.value = true
            }
        }
    }

    private fun loadThemePreference(): ThemeOption {
        val savedTheme = sharedPreferences.getString("theme", ThemeOption.SYSTEM.name)
        // As with the date format, valueOf throws if the stored name matches no ThemeOption
        // constant.
        return ThemeOption.valueOf(savedTheme ?: ThemeOption.SYSTEM.name)
    }

    fun saveThemePreference(theme: ThemeOption) {
        with(sharedPreferences.edit()) {
            putString("theme", theme.name)
            apply()
        }
    }

    /**
     * Lays out the snackbar host around MainContent and reacts to two keyed effects, one for a
     * plan change and one for a pending message.
     */
    @Composable
    fun AppContent(
        messageToShow: String?,
        onMessageShown: () -> Unit,
        userPlan: UserPlan?,
        updateUserPlan: (UserPlan) -> Unit
    ){
        Scaffold(
            snackbarHost = { SnackbarHost(hostState = snackbarHostState) }
        ) { innerPadding ->
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .padding(innerPadding),
                color = MaterialTheme.colorScheme.background
            ) {
                // userId is read straight from authManager on each recomposition rather than kept
                // in state. The change in authState.value, which is also read here, is what
                // triggers that recomposition after sign-in or sign-out. A theme change updates
                // the state first, so the UI switches at once, and then saves the preference.
                MainContent(
                    database = database,
                    isSignedIn = authState.value,
                    onSignInClick = { signIn() },
                    onSignOutClick = { signOut() },
                    currentScreen = currentScreen,
                    subscriptionManager = subscriptionManager,
                    userId = authManager.getCurrentUserId(),
                    csvExporter = csvExporter,
                    pdfExporter = pdfExporter,
                    showMessage = showMessage,
                    aircraftRepository = aircraftRepository,
                    currentTheme = currentTheme,
                    onThemeChanged = { newTheme ->
                        currentTheme.value = newTheme
                        saveThemePreference(newTheme)
                    },
                    currentDateFormat = currentDateFormat,
                    saveDateFormatPreference = ::saveDateFormatPreference,
                    plan = userPlan,
                    updateUserPlan = updateUserPlan
                )
            }
        }

        // Runs each time userPlan changes. Becoming PREMIUM while the free-trial screen is shown
        // sends the user Home; every other screen and plan is left alone.
        LaunchedEffect(userPlan) {
            if (userPlan == UserPlan.PREMIUM) {
                if (currentScreen.value == Screen.FreeTrial) {
                    currentScreen.value = Screen.Home
                }
            }
        }

        // showSnackbar suspends until the snackbar is dismissed, and only then is the message
        // cleared; clearing restarts the effect with null, which does nothing. If a new message
        // arrives first, the effect is restarted, the old snackbar is cancelled and the new one is
        // shown.
        LaunchedEffect(messageToShow) {
            messageToShow?.let {
                snackbarHostState.showSnackbar(it)
                onMessageShown()
            }
        }
    }

    /**
     * Rechecks the subscription each time the activity returns to the foreground, in addition to
     * the five-minute loop.
     */
    override fun onResume() {
        super.onResume()
        lifecycleScope.launch {
            authManager.getCurrentUserId()?.let { userId ->
                subscriptionManager.checkSubscriptionStatus(userId)
            }
        }
    }

    /**
     * The result comes back through signInLauncher.
     */
    fun signIn() {
        signInLauncher.launch(authManager.getSignInIntent())
    }

    fun signOut() {
        lifecycleScope.launch {
            // State is reset only when sign-out reports success; on failure the current screen
            // stays. The plan goes back to unknown so the next account's plan is read afresh.
            if (authManager.signOut()) {
                authState.value = false
                currentScreen.value = Screen.Home
                userPlanState.value = null
            }
        }
    }

    private val purchasesUpdatedListenerDEBUG = PurchasesUpdatedListener { billingResult, purchases ->
        Log.d("BillingTest", "Purchase updated. Response code: ${billingResult.responseCode}")
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases != null) {
                    for (purchase in purchases) {
                        Log.d("BillingTest", "Purchase state: ${purchase.purchaseState}")
                        handlePurchase(purchase)
                    }
                } else {
                    Log.d("BillingTest", "Purchase completed, but no purchase items found")
                    showMessage(getString(R.string.purchase_incomplete))
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                Log.d("BillingTest", "Purchase cancelled by user")
                showMessage(getString(R.string.purchase_cancelled))
            }
            else -> {
                Log.e("BillingTest", "Error in purchase. Code: ${billingResult.responseCode}, Message: ${billingResult.debugMessage}")
                showMessage(getString(R.string.error_message, billingResult.debugMessage))
            }
        }
    }

    /**
     * This is the listener registered with billingClient. An OK result with a list handles each
     * purchase in turn. An OK result with a null list, a user cancel and any other code each show
     * one message; for other codes, the billing debugMessage is formatted into error_message.
     */
    private val purchasesUpdatedListener = PurchasesUpdatedListener { billingResult, purchases ->
        when (billingResult.responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                if (purchases != null) {
                    for (purchase in purchases) {
                        handlePurchase(purchase)
                    }
                } else {
                    showMessage(getString(R.string.purchase_incomplete))
                }
            }
            BillingClient.BillingResponseCode.USER_CANCELED -> {
                showMessage(getString(R.string.purchase_cancelled))
            }
            else -> {
                showMessage(getString(R.string.error_message, billingResult.debugMessage))
            }
        }
    }

    /**
     * Without a signed-in user, no event is logged, nothing reaches SubscriptionManager and only
     * user_not_found is shown.
     */
    private fun handlePurchase(purchase: Purchase) {
        lifecycleScope.launch {
            val userId = authManager.getCurrentUserId()
            if (userId != null) {
                // Registra l'esdeveniment de compra
                Firebase.analytics.logEvent("subscription_purchase") {
                    param("user_id", userId)
                    param("product_id", purchase.products[0])
                    param("purchase_token", purchase.purchaseToken)
                    param("purchase_state", purchase.purchaseState.toString())
                    // A missing order id is logged as an empty string.
                    param("order_id", purchase.orderId ?: "")
                }

                subscriptionManager.handlePurchase(purchase)
                // checkAndUpdateUserPlan starts its own coroutine, so this returns without waiting
                // for the plan.
                checkAndUpdateUserPlan(userId)
            } else {
                showMessage(getString(R.string.user_not_found))
            }
        }
    }

    /**
     * Shows the snackbar directly, bypassing messageToShow. SnackbarHostState lets only one
     * snackbar show at a time, so several calls appear one after another. Needs snackbarHostState,
     * which setContent assigns.
     */
    private fun showMessage(message: String) {
        lifecycleScope.launch {
            snackbarHostState.showSnackbar(message)
        }
    }

    /**
     * Maps each screen to the one above it and calls finish() only on Home. Example: EditTask with
     * taskId 42 goes back to TaskDetail(42), keeping the same task.
     */
    private fun handleBackNavigation() {
        when (val screen = currentScreen.value) {
            // Si la pantalla és Home (pantalla principal), tanquem l'app
            is Screen.Home -> finish()

            // Per a les opcions del menú, Informació, Perfil i Configuració
            is Screen.NewTask, is Screen.Support, is Screen.Settings, is Screen.AboutUs,
            is Screen.TaskList, is Screen.Profile, is Screen.MyAccount, is Screen.InfoDirectories ->
                currentScreen.value = Screen.Home

            // Per a les altres pantalles dins Informació
            is Screen.Airports, is Screen.Aircrafts, is Screen.MELCalculator ->
                currentScreen.value = Screen.InfoDirectories

            // Per a pantalles de detall o que necessiten tornar a una llista
            is Screen.TaskDetail, is Screen.TaskFilter -> currentScreen.value = Screen.TaskList

            // Per a la pantalla d'edició, torna a la pantalla de detall amb la mateixa taskId
            is Screen.EditTask -> currentScreen.value = Screen.TaskDetail(screen.taskId)

            // Per a la pantalla de prova gratuïta, retornem a Home
            is Screen.FreeTrial -> currentScreen.value = Screen.Home
        }
        // Afegeix tracking després de la navegació
        Firebase.analytics.logEvent("screen_view") {
            // Logged after the switch, so it names the screen being entered. On Home, finish()
            // leaves currentScreen unchanged and the event reports Home.
            param("screen_name", currentScreen.value::class.java.simpleName)
        }
    }


    /**
     * Setting userPlanState also fires AppContent's plan effect. A null plan counts as free for
     * analytics and, like any plan other than PREMIUM, produces the upgrade_failed message.
     */
    private fun checkAndUpdateUserPlan(userId: String) {
        lifecycleScope.launch {
            val updatedPlan = subscriptionManager.getUserPlan(userId)
            userPlanState.value = updatedPlan

            // Actualitza la propietat de l'usuari per a Analytics
            Firebase.analytics.setUserProperty(
                "subscription_status",
                if (updatedPlan == UserPlan.PREMIUM) "premium" else "free"
            )

            when (updatedPlan) {
                UserPlan.PREMIUM -> {
                    // This goes Home from whatever screen is showing, unlike the effect in
                    // AppContent, which moves only from FreeTrial.
                    currentScreen.value = Screen.Home
                    showMessage(getString(R.string.upgrade_successful))
                }
                else -> showMessage(getString(R.string.upgrade_failed))
            }
        }
    }
}

/**
 * With dynamicColor on and Android 12 (API 31) or later, the wallpaper-based dynamic schemes are
 * used. Otherwise, dark uses primary_color at 0.8 alpha plus on_primary_color, and light sets only
 * primary, leaving all other roles at the Material defaults. MainActivity calls this without
 * dynamicColor, so on API 31 and later the app's color resources go unused.
 */
@Composable
fun MaintenanceLogbookTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    dynamicColor: Boolean = true,
    content: @Composable () -> Unit
) {
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S -> {
            val context = LocalContext.current
            if (darkTheme) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        }
        darkTheme -> darkColorScheme(
            primary = colorResource(R.color.primary_color).copy(alpha = 0.8f),
            onPrimary = colorResource(R.color.on_primary_color)
        )
        else -> lightColorScheme(
            primary = colorResource(R.color.primary_color)
        )
    }

    MaterialTheme(
        colorScheme = colorScheme,
        content = content
    )
}
