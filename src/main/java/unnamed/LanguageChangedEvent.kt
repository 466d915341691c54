package unnamed

/** Posted when the app's language is changed in the settings; skinned texts re-read it. */
class LanguageChangedEvent
