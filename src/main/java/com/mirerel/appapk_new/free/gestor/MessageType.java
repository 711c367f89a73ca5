package com.mirerel.appapk_new.free.gestor;

/**
 * Tipos de mensajes para el handler
 */
public enum MessageType {
    /**
     * createTypedMessage sends the ordinal, so this order fixes the codes: OK 0, ERROR 1, WARNING
     * 2, MESSAGE 3.
     */
    OK,      // Operación exitosa
    ERROR,   // Error en la operación
    WARNING, // Advertencia
    MESSAGE; // Mensaje informativo
}
