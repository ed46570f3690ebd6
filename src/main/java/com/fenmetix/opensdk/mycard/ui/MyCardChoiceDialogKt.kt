package com.fenmetix.opensdk.mycard.ui
