package garveren.common.lib;

public final class ErrorMessage {

	private ErrorMessage() {
	}
	
	public static int getErrorsString(int errorCode) {
		int result = R.string.FAILURE; // hata mesajı

		switch (errorCode) {
		case 00:
			result = R.string.SUCCESS;
			break;

		case 16:
			result = R.string.CONNECTON_FAILED;
			break;
		case 17:
			result = R.string.NO_RESPONSE;
			break;
		case 32:
			result = R.string.NEED_ENDOFDAY;
			break;
		case 33:
			result = R.string.ENDOFDAY_FAILED;
			break;
		case 80:
			result = R.string.USER_INTERRUPT;
			break;
		case 81:
			result = R.string.USER_TIMEOUT;
			break;
		case 96:
			result = R.string.BKM_ID_NOT_FOUND;
			break;
		case 98:
			result = R.string.SYSTEM_ERROR_TRY_AGAIN;
			break;
		case 99:
			result = R.string.OPERATION_FAILED;
			break;

		case 301:// 'Sertifika bulunamadı.'
			result = R.string.FISCAL_CERTIFICATE_NOT_EXIST;
			break;
		case 302:// 'Sertifika kullanım süresi dolmuş.'
			result = R.string.FISCAL_CERTIFICATE_EXPIRED;
			break;
		case 303:
			result = R.string.FISCAL_CERTIFICATE_COULD_NOT_BE_VERIFIED;
			break;
		case 304:
			result = R.string.SSL_CERTIFICATE_NOT_FOUND;
			break;
		case 305:
			result = R.string.SSL_CERTIFICATE_EXPIRED;
			break;
		case 306:
			result = R.string.SSL_CERTIFICATE_INVALID_FORMAT;
			break;
		case 307:
			result = R.string.BACKOFFICE_CERTIFICATE_NOT_FOUND;
			break;
		case 308:
			result = R.string.BACKOFFICE_CERTIFICATE_EXPIRED;
			break;
		case 309:// 'GİB client sertifika formatı uygun değil.'
			result = R.string.BACKOFFICE_CERTIFICATE_INVALID_FORMAT;
			break;
		case 310:// 'Belge doğrulayıcı anahtarının yükleme işleminde hata
					// oluştu.'
			result = R.string.VERIFIER_CERTIFICATE_INVALID_FORMAT;
			break;
		case 311:// 'Sertifika kullanım süresi dolmuş.'
			result = R.string.VERIFIER_CERTIFICATE_EXPIRED;
			break;
		case 312:// 'Sertifika bulunamadı.'
			result = R.string.VERIFIER_CERTIFICATE_NOT_EXIST;
			break;
		case 313:
			result = R.string.ROOT_CERTIFICATE_INVALID_FORMAT;
			break;
		case 314:
			result = R.string.ROOT_CERTIFICATE_EXPIRED;
			break;
		case 315:
			result = R.string.ROOT_CERTIFICATE_NOT_FOUND;
			break;
		case 316:
			result = R.string.PRIMARY_KEY_LOAD_ERROR;
			break;
		case 317:
			result = R.string.CERTIFICATE_INVALID_ATTRIBUTE;
			break;
		case 318:
			result = R.string.DEVICE_ROOT_DETECTED;
			break;
		case 319:
			result = R.string.ANOTHER_DOC_IN_PROGRESS;
			break;
		case 320:
			result = R.string.SFA_INTEGRITY_FAILED;
			break;
		case 321:
			result = R.string.TECHPOS_IP_PORT_NOT_DEFINED;
			break;
		case 322:
			result = R.string.COMMON_ENC_DES_KEY_LOAD_ERROR;
			break;
		case 323:
			result = R.string.COMMON_ENC_AES_KEY_LOAD_ERROR;
			break;
		case 324:
			result = R.string.CSR_PROCESS_FAILED;
			break;
		case 325:
			result = R.string.TECHPOS_COULD_NOT_OPEN;
			break;
		case 331:// 'Güncellenen bir dosya ya da imza OKC hafızasında bulunamadı.
					// OKC proaktif servise alınmalı.'
			result = R.string.FISCAL_SERVICE_NOT_READY;
			break;
		case 332:// 'OKC loglarında bütünlük sorunu var. '
			result = R.string.AUDIT_FILES_CORRUPTED;
			break;
		case 333:// 'İşlemin yapıldığı konum üretim mekanına uzak.'
			result = R.string.LOCATION_OUT_OF_RANGE;
			break;
		case 334:// 'Herhangi bir döküman veya konsolidasyon hataları oluşmuştur.
					// Cihaz serviste de olabilir.'
			result = R.string.SERVICE_REQUIRED;
			break;
		case 335:// 'Cihaz hali hazırda servis modunda.'
			result = R.string.IN_SERVICE;
			break;
		case 336:// 'OKC restart etmeli.'
			result = R.string.RESTART_REQUIRED;
			break;
		case 341:// 'Mali mühürleme öncesi bir tarih söz konusu, kontrol
					// edilmeli.'
			result = R.string.BEFORE_FISCALIZATION_DATE;
			break;
		case 342:// 'İlk belge tarihi öncesi bir tarih söz konusu, kontrol
					// edilmeli.'
			result = R.string.BEFORE_FIRST_DOCUMENT_DATE;
			break;
		case 343:// 'OKC’de tanımlı mali mühürleme tarihi yok, kontrol edilmeli.'
			result = R.string.NOT_EXIST_FISCALIZATION_DATE;
			break;
		case 344:// 'OKC bilgileri veri girişi için uygun değil. OKC’nin mali
					// mühürleme tarihi alınamıyor, gidip cihaz yetkili servisine
					// görünmeli.'
			result = R.string.FISCALIZATION_DATE_INVALID_FORMAT;
			break;
		case 345:// 'OKC bilgileri veri girişi için uygun değil. OKC’nin ilk
					// belge tarihi alınamıyor, gidip cihaz yetkili servisine
					// görünmeli.'
			result = R.string.DOCUMENT_DATE_INVALID_FORMAT;
			break;
		case 346:// 'Talep edilen rapor bulunamadı.'
			result = R.string.REPORT_NOT_EXIST;
			break;
		case 347:// 'İşlem yasaklanmış, işlemin yapıldığı mekan veya cihazla alakalı
					// olabilir. Gidip mali temsilciye görünmeli.'
			result = R.string.FORBIDDEN;
			break;
		case 351:// 'Gönderilen veri şifreli olmak zorunda.'
			result = R.string.UNENCRYPTED_MESSAGE;
			break;
		case 353:// 'Cihaz tarih saatinin değişmesi söz konusu. Cihaz başlatılmalı.'
			result = R.string.DEVICE_DATE_WRONG;
			break;
		case 354:// 'NTP Bağlantı hatası. NTP hizmeti ayakta ise cihazın tarih saati
					// yanlış olarak belirlenmiş olabilir. Cihaz yeniden başlatılmalı.'
			result = R.string.NTP_CONNECTION_ERROR;
			break;
		case 356:// 'İlgili fatura belgesi ile ilişkili bir ödeme belgesi yok veya
					// daha önce iptal edilmiş. '
			result = R.string.VOID_PAYMENT_UNSUCCESSFUL;
			break;
		case 357:// 'GİB parametrelerinin indirilmesi esnasında bir takım hatalar
					// oluşmuş. OKC’de yapılması gereken prosedürlere bakılmalı.'
			result = R.string.BACKOFFICE_PARAM_DOWNLOAD_ERROR;
			break;
		case 358:// 'OSD’leri güncel tutmak için gerekli indirme işlemi başarısız.'
			result = R.string.SDSX_PARAM_DOWNLOAD_ERROR;
			break;
		case 359:// 'Fiş üzerinde yer alacak bilgiler eksik veya tanımsız.'
			result = R.string.LOGO_LINES_MISSING_OR_NOT_DEFINED;
			break;
		case 360:// 'Bu fatura senaryosu ile belge oluşturamazsınız, kontrol edilmeli.'
			result = R.string.INCOMPATIBLE_DOCTYPE;
			break;
		case 361:// 'Belgenin kaydedildiği TechPOS hafızada yok, belge iptal edilmiş,
					// kaydedildiği TechPOS servisten alınmış veya mali mühür işlemi
					// yapılmış olabilir. TechPOS’un geçtiğimiz son 30 günlük tarihçesi
					// kontrol edilmeli.'
			result = R.string.TECHPOS_NOT_EXIST;
			break;
		case 362:// 'SSL sertifikası kontrolü başarısız. Sertifikanın güncel olduğuna
					// veya kullanılmak istenilen diğer sertifikaların ilgili işlemler
					// için tanımlanmış olduğundan emin olun.'
			result = R.string.SSL_CERTIFICATE_COULD_NOT_BE_VERIFIED;
			break;
		case 363:// 'Belge gönderilirken GİB sertifikasında bir hata oluştu. Şu anlama
					// gelebilir: Sertifika kaldırıldı, geçerlilik tarihi dolmuş,
					// zinciri(rootu) yok veya zinciri geçerli değil. Şu anki sertifika
					// bilgileri kontrol edilmeli.'
			result = R.string.BACKOFFICE_CERTIFICATE_COULD_NOT_BE_VERIFIED;
			break;
		case 364:// 'Belge doğrulayıcı sertifikasında bir hata oluştu. Şu anlama
					// gelebilir: Sertifika kaldırıldı, geçerlilik tarihi dolmuş.
					// Belgeyi doğrulayıcı sertifikasının formatı uygun değil. Şu anki
					// sertifika bilgileri kontrol edilmeye çalışılmalı.'
			result = R.string.VERIFIER_CERTIFICATE_COULD_NOT_BE_VERIFIED;
			break;
		case 365:// 'Cihaza yüklenmiş belge doğrulayıcı sertifikasının rootu yok.'
			result = R.string.BACKOFFICE_ROOT_CERTIFICATE_NOT_EXIST;
			break;
		case 366:// 'Cihaza yüklenmiş belge doğrulayıcı sertifika rootunda bir hata
					// oluştu. Şu anlama gelebilir: Sertifika kaldırıldı, geçerlilik
					// tarihi dolmuş.'
			result = R.string.BACKOFFICE_ROOT_CERTIFICATE_EXPIRED;
			break;
		case 367:// 'Belge doğrulayıcı sertifika rootunun formatı uygun değil.'
			result = R.string.BACKOFFICE_ROOT_CERTIFICATE_INVALID_FORMAT;
			break;
		case 368:// 'Sistemde servis açılamıyor. Cihazdaki backend servisi kontrol
					// edilmeli.'
			result = R.string.SERVICE_COULD_NOT_OPEN;
			break;
		case 369:// 'İlgili servis bulunamadı. Cihazdaki backend servisi kontrol
					// edilmeli.'
			result = R.string.SERVICE_NOT_EXIST;
			break;
		case 370:// 'Ürün tanımlama kontrolü başarısız. Cihaza yüklenen parametre
					// dosyasının versiyonu kontrol edilmeli.'
			result = R.string.PRODUCT_COULD_NOT_FOUND;
			break;
		case 371:// 'Uygulama açılamıyor. Cihazdaki sertifikaların kontrolü ve backend
					// servisinin çalışma durumu kontrol edilmeli.'
			result = R.string.APPLICATION_COULD_NOT_OPEN;
			break;
		case 372:// 'İstenilen sorgu koşullarını sağlayan bir kayıt bulunamadı.'
			result = R.string.RECORDS_COULD_NOT_FOUND;
			break;

		// PRM Integrator internal faults
		case 400:// Entegratör servisi indeks tutmuyor.
			result = R.string.ENTEGRATOR_ERROR_INDEX;
			break;
		case 401:// Entegratör PRM507 parametresi kapalı!
			result = R.string.PRM507_NOT_ACTIVE;
			break;
		case 402:// Entegratör PRM?? parametresi kapalı!
			result = R.string.PRM_INTEGRATOR_NOT_ACTIVE;
			break;
		case 403:// Entegratöre boş yolluyorsun..
			result = R.string.DATA_NULL;
			break;
		case 404:// format uygun değil ve 404: boş döndük...
			result = R.string.FORMAT_INVALID;
			break;
		case 405:// server cevap dönderemiyor 405: boş döndük...
			result = R.string.INTEGRATOR_APP_NOT_RESPONSE;
			break;
		case 406:// server cevap dönderemiyor 406: boş döndük...
			result = R.string.INTEGRATOR_HOST_NOT_RESPONSE;
			break;
		case 407:// server ile bağlantı hatası 407: boş döndük...
			result = R.string.INTEGRATOR_LOGIN_ERROR;
			break;
		case 408:// server veriyi isleyemedi 408: boş döndük...
			result = R.string.INTEGRATOR_DATA_COULD_NOT_BE_SENT;
			break;
		case 409:// ajandadan bulunamadı 409: boş döndük...
			result = R.string.UNKNOWN_DOCUMENT;
			break;
		case 410:// email veya sms gönderememe hatası
			result = R.string.INTEGRATOR_EMAIL_SMS_SENDING_ERROR;
			break;
		case 411:// message process error
			result = R.string.INTEGRATOR_MESSAGE_PROCESS_ERROR;
			break;
		case 412:// Document için PRM yok .
			result = R.string.PRM_FOR_DOCUMENT_NOT_EXIST;
			break;
		case 413:// Document genel toplamı sıfır - control
			result = R.string.DOCUMENT_SALE_TOTAL_ZERO;
			break;
		case 414:// Document Integration type tanımlı değil
			result = R.string.INTEGRATION_TYPE_IS_NONE;
			break;
		case 415:
			result = R.string.DOCUMENT_INTEGRITY_ERROR;
			break;
		case 416:
			result = R.string.INTEGRATOR_NOT_EXIST;
			break;

		case 501:
			result = R.string.MESSAGE_ID_WRONG;
			break;
		case 502:
			result = R.string.DATA_NOT_SAVED;
			break;// Log kayıtları veya yedekleme başarısız.
		case 503:
			result = R.string.WRONG_FORMAT;
			break;
		case 504:
			result = R.string.DATA_COULD_NOT_SENT;
			break;
		case 506:
			result = R.string.RECONCILIATION_FAILED;
			break;// Mutabakat başarısız.
		case 507:
			result = R.string.NEED_RECONCILIATION;
			break;// Mutabakat Gerekli
		case 508:
			result = R.string.DATE_CHANGE_FAILED;
			break;

		case 600:
			result = R.string.INVALID_IDENTITY_NUM;
			break;
		case 601:
			result = R.string.DOCUMENT_ALREADY_CANCELED;
			break;// 'İşlem Daha önce iptal edilmiş
		case 602:
			result = R.string.NO_ACTIVE_DOCUMENT;
			break;
		case 603:
			result = R.string.DOC_NUMBER_MISMATCHING;
			break;
		case 604:
			result = R.string.DOC_CATEGORY_MISMATCHING;
			break;

		case 0x30:
			result = R.string.NEED_TERMINAL_KEY_LOAD; // Anahtar yüklenmemiş!
			break;
		case 0x31:
			result = R.string.NEED_TERMINAL_SETUP; // Ayar Parametreleri yüklenmemiş!
			break;
		case 0x32:
			result = R.string.NEED_TERMINAL_KEY_EXCHANGE;// Anahtar değiştir.
			break;
		case 0x33:
			result = R.string.NEED_TERMINAL_PARAM_UPDATE; // Parametre güncelle
			break;

		// Batch files
		case 0x40:
			result = R.string.TRAN_NOT_FOUND_IN_BATCH;
			break;
		case 0x41:
			result = R.string.FAILED_TO_SAVE_IN_BATCH;
			break;
		case 0x42:
			result = R.string.FAILED_TO_GET_SLIP;
			break;
		case 0x43:
			result = R.string.EMPTY_BATCH;
			break;

		case 0x70:
			result = R.string.INCORRECT_CONTENT;
			break;
		case 0x71:
			result = R.string.INCORRECT_MISSING_CONTENT;
			break;
		case 0x72:
			result = R.string.MISSING_CONTENT;
			break;
		case 0x73:
			result = R.string.TERMINAL_NOT_SUPPORT_OPERATION;
			break;

		case 0xC9:
			result = R.string.PRINTER_DATA_PARSING_ERROR;
			break;
		case 0xCA:
			result = R.string.PRINTER_OUT_OF_PAPER;
			break;
		case 0xCB:
			result = R.string.PRINTER_OVERHEAT;
			break;
		case 0xCC:
			result = R.string.PRINTER_BUSY;
			break;
		case 0xCD:
			result = R.string.PRINTER_GENERAL_ERROR;
			break;
		case 0xCE:
			result = R.string.PRINTER_FLASH_READWRITE_ERROR;
			break;
		case 0xCF:
			result = R.string.CARDREADER_ERROR;
			break;
		case 0xD0:
			result = R.string.PININPUT_ERROR;
			break;
		case 0xD1:
			result = R.string.PRINTER_USEBLUTHOOTH_ABNORMAL;
			break;
		case 0xD2:
			result = R.string.SET_UP_PRINTER;
			break;
		case 0xD3:
			result = R.string.PRINTER_NOT_SET_UP;
			break;
		}

		return result;
	}

}
