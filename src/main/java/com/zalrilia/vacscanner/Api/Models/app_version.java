package com.zalrilia.vacscanner.Api.Models;

// The app's version record; splash_activity only constructs it.
public class app_version {
}
