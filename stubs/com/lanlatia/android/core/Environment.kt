// Stand-in for the Lanlatia payment SDK's environments.
package com.lanlatia.android.core

enum class Environment { PRODUCTION }
