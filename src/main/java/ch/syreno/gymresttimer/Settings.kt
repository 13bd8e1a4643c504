/*
 * Settings screen that loads alarm preferences from the SettingPrefs shared-preferences file,
 * shows them on switches, a volume slider and two radio groups, and writes each change straight
 * back. onCreate fixes the order of calls: bindViews runs first because loadSettings already
 * touches the upgrade and reset buttons. loadSettings then fills the in-memory fields,
 * updateControls and initVolumeControl copy them onto the widgets, and only after that are
 * listeners attached. Each listener updates a field and saves one key through SharedPrefsUtil.
 * Flash, tone and duration go through saveSettingIfPro, which stores false unless ReviewManager
 * reports support access.
 */
package ch.syreno.gymresttimer

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.LinearLayout
import android.widget.RadioGroup
import android.widget.SeekBar
import android.widget.Switch
import androidx.appcompat.app.AppCompatActivity

class Settings : AppCompatActivity() {

    /**
     * Key names and first-run defaults for the preference file; the init and language keys and
     * every default except defaultVolume are private to this class.
     */
    companion object {
        const val prefsName = "SettingPrefs"
        /**
         * Marker whose presence tells loadSettings that the defaults were already written once;
         * only its existence is checked, never its value.
         */
        private const val initKey = "initial"
        const val volumeKey = "AlarmVolume"
        const val manualVolumeKey = "ManualAlarmVolume"
        const val vibrateKey = "ShouldVibrate"
        private const val languageKey = "LanguageChoice"
        const val keepScreenOnKey = "KeepScreenOn"
        const val ringToneKey = "RingTone"
        const val durationKey = "AlarmDuration"
        const val flashScreenKey = "FlashScreen"
        const val showCustomTimersKey = "ShowCustomTimers"
        const val showSetCounterKey = "ShowSetCounter"

        const val defaultVolume = 5
        private const val defaultManualVolume = false
        private const val defaultVibrate = false
        private const val defaultLanguage = "en"
        private const val defaultKeepScreenOn = false
        private const val defaultShrillTone = false
        private const val defaultLongDuration = false
        private const val defaultFlashScreen = false
        private const val defaultShowCustomTimers = false
        private const val defaultShowSetCounter = false
    }

    /**
     * In-memory copies of the stored settings: loadSettings fills them, and the listeners update
     * them before saving. TestAlarm reads the tone, duration and flash values from here, not from
     * the file.
     */
    private var volume: Int = 0
    private var manualVolume: Boolean = false
    private var vibrate: Boolean = false
    private var language: String? = null
    private var keepScreenOn: Boolean = false
    private var flashScreen: Boolean = false
    private var showCustomTimers: Boolean = false
    private var showSetCounter: Boolean = false
    /**
     * Set from ReviewManager.hasSupportAccess in loadSettings; when false, the tone, duration and
     * flash options are forced off in memory, and any change to them is saved as false.
     */
    private var isUpgraded: Boolean = false
    private var needsConsentReset: Boolean = false
    private var longDuration: Boolean = false
    private var shrillTone: Boolean = false

    private lateinit var volumeSwitch: Switch
    private lateinit var vibrateSwitch: Switch
    private lateinit var keepScreenOnSwitch: Switch
    private lateinit var volumeControl: SeekBar
    /**
     * Nullable and fetched again in both initVolumeControl and applyVolume, so every use either
     * checks it or safe-calls it.
     */
    private var audioManager: AudioManager? = null
    private lateinit var flashScreenSwitch: Switch
    private lateinit var showCustomTimersSwitch: Switch
    private lateinit var showSetCounterSwitch: Switch
    private lateinit var proFeaturesWarning: LinearLayout
    private lateinit var upgradeButton: Button
    private lateinit var resetButton: Button
    private lateinit var toneGroup: RadioGroup
    private lateinit var durationGroup: RadioGroup

    private fun initVolumeControl() {
        // Fallback slider maximum of 1 when the audio manager is null; with a real manager the
        // maximum is the alarm stream's own maximum index, so slider progress is a stream index.
        var maxVolume = 1
        try {
            audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            val am = audioManager
            if (am != null) {
                maxVolume = am.getStreamMaxVolume(AudioManager.STREAM_ALARM)
            }
            volumeControl.max = maxVolume
            // No seek-bar listener is attached yet at this point, so setting progress here does
            // not save the volume again.
            volumeControl.progress = volume
        } catch (e: Exception) {
            DebugLog.log("initialiseVolumecontrol getStreamMaxVolume failed: $e")
            // Disabling here overrides the enabled state that updateControls just set from
            // manualVolume, because onCreate calls this method afterwards.
            volumeControl.isEnabled = false
        }
    }

    /**
     * Needs bindViews to have run, since it changes the visibility of the upgrade and reset
     * buttons.
     */
    private fun loadSettings() {
        val preferences = getSharedPreferences(prefsName, Context.MODE_PRIVATE)
        val editor = preferences.edit()
        // First run: no init marker exists, so the defaults go into the fields and are written to
        // the file together with the marker.
        if (!preferences.contains(initKey)) {
            DebugLog.debug(this, "load init settings")
            volume = defaultVolume
            manualVolume = defaultManualVolume
            vibrate = defaultVibrate
            language = defaultLanguage
            keepScreenOn = defaultKeepScreenOn
            longDuration = defaultLongDuration
            shrillTone = defaultShrillTone
            flashScreen = defaultFlashScreen
            showCustomTimers = defaultShowCustomTimers
            showSetCounter = defaultShowSetCounter

            editor.putBoolean(initKey, true)
            editor.putInt(volumeKey, volume)
            editor.putBoolean(manualVolumeKey, manualVolume)
            editor.putBoolean(vibrateKey, vibrate)
            editor.putString(languageKey, language)
            editor.putBoolean(keepScreenOnKey, keepScreenOn)
            editor.putBoolean(flashScreenKey, flashScreen)
            editor.putBoolean(showCustomTimersKey, showCustomTimers)
            editor.putBoolean(showSetCounterKey, showSetCounter)
            editor.putBoolean(durationKey, longDuration)
            editor.putBoolean(ringToneKey, shrillTone)
        } else {
            DebugLog.debug(this, "init found")
            // Later runs read each key, with the default as the fallback for any key not yet
            // stored.
            volume = preferences.getInt(volumeKey, defaultVolume)
            manualVolume = preferences.getBoolean(manualVolumeKey, defaultManualVolume)
            vibrate = preferences.getBoolean(vibrateKey, defaultVibrate)
            language = preferences.getString(languageKey, defaultLanguage)
            keepScreenOn = preferences.getBoolean(keepScreenOnKey, defaultKeepScreenOn)
            flashScreen = preferences.getBoolean(flashScreenKey, defaultFlashScreen)
            showCustomTimers = preferences.getBoolean(showCustomTimersKey, defaultShowCustomTimers)
            showSetCounter = preferences.getBoolean(showSetCounterKey, defaultShowSetCounter)
            longDuration = preferences.getBoolean(durationKey, defaultLongDuration)
            shrillTone = preferences.getBoolean(ringToneKey, defaultShrillTone)
            editor.putBoolean(initKey, true)
        }
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply()
        SharedPrefsUtil.logAllPrefs(this, prefsName)

        val reviewManager = ReviewManager()
        reviewManager.initPrefs(this)
        isUpgraded = reviewManager.hasSupportAccess(this)
        needsConsentReset = reviewManager.canShowAds(this)
        // With support access the upgrade button is hidden; without it the three pro options are
        // cleared only in memory, and the stored values stay as they are until a listener writes
        // them.
        if (isUpgraded) {
            upgradeButton.visibility = View.GONE
        } else {
            flashScreen = false
            longDuration = false
            shrillTone = false
        }
        if (needsConsentReset) {
            resetButton.visibility = View.GONE
        }
        DebugLog.log("have checked and not deffo in the EU, consent might not have run yet though")
        resetButton.visibility = View.GONE
    }

    /**
     * Copies the in-memory fields onto the widgets; the slider is enabled only when manual volume
     * is on.
     */
    private fun updateControls() {
        volumeSwitch.isChecked = manualVolume
        vibrateSwitch.isChecked = vibrate
        keepScreenOnSwitch.isChecked = keepScreenOn
        volumeControl.isEnabled = manualVolume
        flashScreenSwitch.isChecked = flashScreen
        // RadioGroup.check and setChecked fire no saves here because the listeners are attached
        // later in onCreate, so restoring the state writes nothing back.
        toneGroup.check(if (shrillTone) R.id.rbShrillTone else R.id.rbOrigTone)
        durationGroup.check(if (longDuration) R.id.rbLongDuration else R.id.rbShortDuration)
        // The pro warning starts hidden and becomes visible only through saveSettingIfPro, when a
        // non-upgraded user changes a pro option.
        proFeaturesWarning.visibility = View.GONE
        showCustomTimersSwitch.isChecked = showCustomTimers
        showSetCounterSwitch.isChecked = showSetCounter
    }

    /**
     * Saves a pro-only setting: for a non-upgraded user the warning row is shown and the boolean
     * is replaced by false, so such a change always stores false. Callers fill only the slot that
     * matches the type code and pass placeholders in the others.
     */
    private fun saveSettingIfPro(key: String, type: String, intValue: Int, boolValue: Boolean, stringValue: String?) {
        var boolValue = boolValue
        if (!isUpgraded) {
            proFeaturesWarning.visibility = View.VISIBLE//show and warn
            boolValue = false
        }
        SharedPrefsUtil.savePref(this, prefsName, key, type, intValue, boolValue, stringValue)
    }

    private fun saveSetting(key: String, type: String, intValue: Int, boolValue: Boolean, stringValue: String?) {
        SharedPrefsUtil.savePref(this, prefsName, key, type, intValue, boolValue, stringValue)
    }

    private fun saveDuration(newValue: Boolean) {
        saveSettingIfPro(durationKey, "b", 0, newValue, "")
    }

    private fun setFlashScreen(b: Boolean) {
        this.flashScreen = b
        saveSettingIfPro(flashScreenKey, "b", 0, this.flashScreen, "")
    }

    private fun saveShrillTone(newValue: Boolean) {
        saveSettingIfPro(ringToneKey, "b", 0, newValue, "")
    }

    /**
     * Applies the slider value to the alarm stream with flags 0, so no system volume UI appears.
     * The value is saved even when the audio call throws.
     */
    private fun applyVolume(volPercent: Int) {

        try {
            volume = volPercent
            audioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audioManager?.setStreamVolume(AudioManager.STREAM_ALARM, volume, 0)
        } catch (e: Exception) {
            DebugLog.log("setNewVolume setStreamVolume failed: $e")
        }

        saveSetting(volumeKey, "i", volume, false, "")

    }

    private fun setKeepScreenOn(b: Boolean) {
        keepScreenOn = b
        saveSetting(keepScreenOnKey, "b", 0, keepScreenOn, "")
    }

    private fun setShowCustomTimers(b: Boolean) {
        showCustomTimers = b
        saveSetting(showCustomTimersKey, "b", 0, showCustomTimers, "")
    }

    private fun setShowSetCounter(b: Boolean) {
        showSetCounter = b
        saveSetting(showSetCounterKey, "b", 0, showSetCounter, "")
    }

    private fun setManualVolume(b: Boolean) {
        manualVolume = b
        saveSetting(manualVolumeKey, "b", 0, manualVolume, "")
    }

    private fun setVibrate(b: Boolean) {
        vibrate = b
        saveSetting(vibrateKey, "b", 0, vibrate, "")
    }

    private fun bindViews() {
        volumeSwitch = findViewById(R.id.swVolume)
        volumeControl = findViewById(R.id.volumeControl)
        vibrateSwitch = findViewById(R.id.swVibrate)
        keepScreenOnSwitch = findViewById(R.id.swKeepScreenOn)
        flashScreenSwitch = findViewById(R.id.swFlashScreen)
        showCustomTimersSwitch = findViewById(R.id.swShowCustomTimers)
        showSetCounterSwitch = findViewById(R.id.swShowSetCounter)
        proFeaturesWarning = findViewById(R.id.warnLayout)
        upgradeButton = findViewById(R.id.upgradeButton)
        resetButton = findViewById(R.id.resetButton)
        toneGroup = findViewById(R.id.rgTone)
        durationGroup = findViewById(R.id.rgDuration)
    }

    /**
     * Has the View-parameter signature used by layout click handlers; plays the alerts with the
     * current in-memory values, e.g. shrillTone true, longDuration false and flashScreen false
     * pass straight to AlarmHelper.playAlerts.
     */
    fun TestAlarm(v: View) {
        AlarmHelper.playAlerts(this, shrillTone, longDuration, flashScreen)
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)

        DebugLog.debug(this, "oncreate")
        DebugLog.debug(this, "initial $manualVolume")
        bindViews()
        DebugLog.debug(this, "after initialise $manualVolume")
        loadSettings()
        DebugLog.debug(this, "after load init settings $manualVolume")
        updateControls()
        initVolumeControl()
        DebugLog.debug(this, "after set init control vals $manualVolume")

        // Only logs the absolute path of SettingPrefs.xml under the app's database directory; the
        // result is not used in any other way.
        val databasePath = getDatabasePath("$prefsName.xml")
        if (databasePath != null) {
            val sharedPrefsPath = databasePath.absolutePath
            DebugLog.log(sharedPrefsPath)
        }
        //event handlers
        volumeSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            // Turning manual volume on enables the slider and resets it to the last applied volume
            // before the flag is stored; turning it off disables the slider.
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                volumeControl.isEnabled = isChecked
                volumeControl.progress = volume
                setManualVolume(isChecked)
            }
        })
        vibrateSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                setVibrate(isChecked)
            }
        })
        keepScreenOnSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                setKeepScreenOn(isChecked)
            }
        })

        flashScreenSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                setFlashScreen(isChecked)
            }
        })

        showCustomTimersSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                setShowCustomTimers(isChecked)
            }
        })

        showSetCounterSwitch.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener {
            override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
                setShowSetCounter(isChecked)
            }
        })

        volumeControl.setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    // fromUser is ignored, so programmatic progress changes are applied and saved
                    // too; dragging from 3 to 6 calls applyVolume once for each value the bar
                    // reports.
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        applyVolume(progress)
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                    }
                }
        )
        toneGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // Any id other than the original-tone button counts as shrill, including -1 when
                // the group is cleared.
                shrillTone = checkedId != R.id.rbOrigTone
                saveShrillTone(shrillTone)

            }
        })
        durationGroup.setOnCheckedChangeListener(object : RadioGroup.OnCheckedChangeListener {
            override fun onCheckedChanged(group: RadioGroup, checkedId: Int) {
                // Any id other than the short-duration button counts as long, so a cleared group
                // (id -1) also selects the long duration.
                longDuration = checkedId != R.id.rbShortDuration

                saveDuration(longDuration)
            }
        })
        DebugLog.debug(this, "settings")
    }

    /**
     * Both lifecycle hooks only log the contents of the preference file.
     */
    override fun onPause() {
        SharedPrefsUtil.logAllPrefs(this, prefsName)
        super.onPause()
    }

    public override fun onResume() {
        super.onResume()
        SharedPrefsUtil.logAllPrefs(this, prefsName)
    }

    fun resetConsentClick(v: View) {
    }

    /**
     * Opens the shop activity; like TestAlarm, it takes the View argument of a click handler.
     */
    fun upgrade(v: View) {
        val i = Intent(this, shop::class.java)
        startActivity(i)
    }
}
