package request

import android.content.Context

/** What a model loader may use while it resolves a model. */
class RequestContext(val context: Context)
