package app.core.data.settings.engine;

/**
 * The translation engines; a setting stores the constant's name.
 */
public enum TransEngine {
    Baidu,
    Google,
    Yandex
}
