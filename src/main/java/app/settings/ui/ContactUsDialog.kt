/*
 * ContactUsDialog collects an email address and a comment. The email is validated with
 * Patterns.EMAIL_ADDRESS, and the submit button is enabled only while the comment is non-empty. A
 * valid submit saves the email, sends the same map as two analytics events and registers super
 * properties: the test group, the ad count AdManager.countUp stores under "counter_pref1", and the
 * email. It then dismisses the dialog. Cancel and close only dismiss.
 */
package app.settings.ui

import analytics.AnalyticsManager
import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.view.Window
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import app.drawer.apps.AppPreferences
import com.zenvania.doubleapps.AppObject
import com.zenvania.doubleapps.R
import org.json.JSONObject

class ContactUsDialog(mContext: Activity) : Dialog(mContext) {


    fun submitContactForm(view: View) {
        if (findViewById<EditText>(R.id.email).text == null || findViewById<EditText>(R.id.email).length() == 0 || !android.util.Patterns.EMAIL_ADDRESS
                .matcher(findViewById<EditText>(R.id.email).text).matches()
        ) {
            findViewById<ImageView>(R.id.email_not_valid).visibility = View.VISIBLE
            findViewById<TextView>(R.id.email_not_valid_message).visibility = View.VISIBLE
        } else {
            // Both events carry the comment and email under identical keys.
            val map = HashMap<String, Any>()
            map["rate_app_comment"] = findViewById<EditText>(R.id.comment_et).text.toString()
            map["rate_app_comment"] = findViewById<EditText>(R.id.comment_et).text.toString()
            map["email_address"] = findViewById<EditText>(R.id.email).text.toString()

            val prefs = AppPreferences.getInstance()
            val enteredEmail = findViewById<EditText>(R.id.email).text.toString()
            prefs.saveEmail(enteredEmail)

            AnalyticsManager.sendEvent(map, "contact_us")
            AnalyticsManager.sendEvent(map, "contact_us_V2")


            val email = findViewById<EditText>(R.id.email).text.toString()
            // If building or sending the super properties fails, the failure is reported as an
            // exception event and the dialog is still dismissed below.
            try {
                val appPreferences = AppPreferences.getInstance()
                val props = JSONObject()
                val testGroup = appPreferences.getTestGroup()
                props.put("propertie_test_group", testGroup)
                val defaultPrefs = PreferenceManager.getDefaultSharedPreferences(AppObject.instance)
                // 0 when AdManager.countUp has never stored a count.
                val adCount = defaultPrefs.getInt("counter_pref1", 0)
                props.put("_Asd_saw_counter", adCount)
                props.put("Email_2", email)
                AnalyticsManager.mixpanel.registerSuperProperties(props)
                AnalyticsManager.mixpanel.flush()
            } catch (e: Exception) {
                AnalyticsManager.sendExceptionEvent(null, "setProps_exception", e.toString())
            }

            dismiss()
        }
    }

    fun cancelContactForm(view: View) {
        dismiss()
    }

    fun closeContactForm(view: View) {
        dismiss()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before content is set, so this call
        // must stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.custom_contact_us__dialog)

        findViewById<EditText>(R.id.email)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}
                // This only hides the error views once the email becomes valid. They are shown
                // only by a failed submit.
                override fun afterTextChanged(editable: Editable) {
                    if ((findViewById<EditText>(R.id.email).text != null && findViewById<EditText>(R.id.email).length() != 0
                                && android.util.Patterns.EMAIL_ADDRESS
                            .matcher(findViewById<EditText>(R.id.email).text).matches())
                    ) {
                        findViewById<ImageView>(R.id.email_not_valid).visibility = View.GONE
                        findViewById<TextView>(R.id.email_not_valid_message).visibility = View.GONE
                    }
                }
            })
        findViewById<EditText>(R.id.comment_et)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(text: CharSequence, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(text: CharSequence, start: Int, before: Int, count: Int) {}
                // The button state follows the comment field only after its first edit; until then
                // the layout's initial state applies.
                override fun afterTextChanged(editable: Editable) {
                    if (findViewById<EditText>(R.id.comment_et).text == null || findViewById<EditText>(R.id.comment_et).length() == 0) {
                        findViewById<TextView>(R.id.submit_bt).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.text_disabled
                            )
                        )
                        findViewById<TextView>(R.id.submit_bt).isEnabled = false
                    } else {
                        findViewById<TextView>(R.id.submit_bt).setTextColor(
                            ContextCompat.getColor(
                                context,
                                R.color.black
                            )
                        )
                        findViewById<TextView>(R.id.submit_bt).isEnabled = true
                    }
                }
            })
        findViewById<TextView>(R.id.submit_bt).setOnClickListener(View.OnClickListener { view -> submitContactForm(view) })
        findViewById<TextView>(R.id.cancel_bt).setOnClickListener(View.OnClickListener { view -> cancelContactForm(view) })
        findViewById<ImageView>(R.id.close_bt).setOnClickListener(View.OnClickListener { view -> closeContactForm(view) })
    }

    val activity: Activity

    init {
        activity = mContext
    }
}
