package acmmodel

/**
 * A reply of the MFDN registration backend.
 */
class AcmResponse
