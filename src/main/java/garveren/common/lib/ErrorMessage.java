package garveren.common.lib;

public final class ErrorMessage {

	private ErrorMessage() {
	}
	
	public static int getErrorsString(int errorCode) {
		int result = R.string.FAILURE; // hata mesajı

		switch (errorCode) {
		case Errors.SUCCESS:
			result = R.string.SUCCESS;
			break;

		case Errors.CONNECTON_FAILED:
			result = R.string.CONNECTON_FAILED;
			break;
		case Errors.NO_RESPONSE:
			result = R.string.NO_RESPONSE;
			break;
		case Errors.NEED_ENDOFDAY:
			result = R.string.NEED_ENDOFDAY;
			break;
		case Errors.ENDOFDAY_FAILED:
			result = R.string.ENDOFDAY_FAILED;
			break;
		case Errors.USER_INTERRUPT:
			result = R.string.USER_INTERRUPT;
			break;
		case Errors.USER_TIMEOUT:
			result = R.string.USER_TIMEOUT;
			break;
		case Errors.BKM_ID_NOT_FOUND:
			result = R.string.BKM_ID_NOT_FOUND;
			break;
		case Errors.SYSTEM_ERROR_TRY_AGAIN:
			result = R.string.SYSTEM_ERROR_TRY_AGAIN;
			break;
		case Errors.OPERATION_FAILED:
			result = R.string.OPERATION_FAILED;
			break;

		case Errors.FISCAL_CERTIFICATE_NOT_EXIST:// 'Sertifika bulunamadı.'
			result = R.string.FISCAL_CERTIFICATE_NOT_EXIST;
			break;
		case Errors.FISCAL_CERTIFICATE_EXPIRED:// 'Sertifika kullanım süresi dolmuş.'
			result = R.string.FISCAL_CERTIFICATE_EXPIRED;
			break;
		case Errors.FISCAL_CERTIFICATE_COULD_NOT_BE_VERIFIED:
			result = R.string.FISCAL_CERTIFICATE_COULD_NOT_BE_VERIFIED;
			break;
		case Errors.SSL_CERTIFICATE_NOT_EXIST:
			result = R.string.SSL_CERTIFICATE_NOT_FOUND;
			break;
		case Errors.SSL_CERTIFICATE_EXPIRED:
			result = R.string.SSL_CERTIFICATE_EXPIRED;
			break;
		case Errors.SSL_CERTIFICATE_INVALID_FORMAT:
			result = R.string.SSL_CERTIFICATE_INVALID_FORMAT;
			break;
		case Errors.BACKOFFICE_CERTIFICATE_NOT_EXIST:
			result = R.string.BACKOFFICE_CERTIFICATE_NOT_FOUND;
			break;
		case Errors.BACKOFFICE_CERTIFICATE_EXPIRED:
			result = R.string.BACKOFFICE_CERTIFICATE_EXPIRED;
			break;
		case Errors.BACKOFFICE_CERTIFICATE_INVALID_FORMAT:// 'GİB client sertifika formatı uygun değil.'
			result = R.string.BACKOFFICE_CERTIFICATE_INVALID_FORMAT;
			break;
		case Errors.VERIFIER_CERTIFICATE_INVALID_FORMAT:// 'Belge doğrulayıcı anahtarının yükleme işleminde hata
					// oluştu.'
			result = R.string.VERIFIER_CERTIFICATE_INVALID_FORMAT;
			break;
		case Errors.VERIFIER_CERTIFICATE_EXPIRED:// 'Sertifika kullanım süresi dolmuş.'
			result = R.string.VERIFIER_CERTIFICATE_EXPIRED;
			break;
		case Errors.VERIFIER_CERTIFICATE_NOT_EXIST:// 'Sertifika bulunamadı.'
			result = R.string.VERIFIER_CERTIFICATE_NOT_EXIST;
			break;
		case Errors.ROOT_CERTIFICATE_INVALID_FORMAT:
			result = R.string.ROOT_CERTIFICATE_INVALID_FORMAT;
			break;
		case Errors.ROOT_CERTIFICATE_EXPIRED:
			result = R.string.ROOT_CERTIFICATE_EXPIRED;
			break;
		case Errors.ROOT_CERTIFICATE_NOT_EXIST:
			result = R.string.ROOT_CERTIFICATE_NOT_FOUND;
			break;
		case Errors.PRIMARY_KEY_LOAD_ERROR:
			result = R.string.PRIMARY_KEY_LOAD_ERROR;
			break;
		case Errors.CERTIFICATE_INVALID_ATTRIBUTE:
			result = R.string.CERTIFICATE_INVALID_ATTRIBUTE;
			break;
		case Errors.DEVICE_ROOT_DETECTED:
			result = R.string.DEVICE_ROOT_DETECTED;
			break;
		case Errors.ANOTHER_DOC_IN_PROGRESS:
			result = R.string.ANOTHER_DOC_IN_PROGRESS;
			break;
		case Errors.SFA_INTEGRITY_FAILED:
			result = R.string.SFA_INTEGRITY_FAILED;
			break;
		case Errors.TECHPOS_IP_PORT_NOT_DEFINED:
			result = R.string.TECHPOS_IP_PORT_NOT_DEFINED;
			break;
		case Errors.COMMON_ENC_DESKEY_LOAD_ERROR:
			result = R.string.COMMON_ENC_DES_KEY_LOAD_ERROR;
			break;
		case Errors.COMMON_ENC_AESKEY_LOAD_ERROR:
			result = R.string.COMMON_ENC_AES_KEY_LOAD_ERROR;
			break;
		case Errors.CSR_PROCESS_FAILED:
			result = R.string.CSR_PROCESS_FAILED;
			break;
		case Errors.TECHPOS_COULD_NOT_OPEN:
			result = R.string.TECHPOS_COULD_NOT_OPEN;
			break;
		case Errors.FISCAL_SERVICE_NOT_READY:// 'Güncellenen bir dosya ya da imza OKC hafızasında bulunamadı.
					// OKC proaktif servise alınmalı.'
			result = R.string.FISCAL_SERVICE_NOT_READY;
			break;
		case Errors.AUDIT_FILES_CORRUPTED:// 'OKC loglarında bütünlük sorunu var. '
			result = R.string.AUDIT_FILES_CORRUPTED;
			break;
		case Errors.LOCATION_OUT_OF_RANGE:// 'İşlemin yapıldığı konum üretim mekanına uzak.'
			result = R.string.LOCATION_OUT_OF_RANGE;
			break;
		case Errors.SERVICE_REQUIRED:// 'Herhangi bir döküman veya konsolidasyon hataları oluşmuştur.
					// Cihaz serviste de olabilir.'
			result = R.string.SERVICE_REQUIRED;
			break;
		case Errors.IN_SERVICE:// 'Cihaz hali hazırda servis modunda.'
			result = R.string.IN_SERVICE;
			break;
		case Errors.RESTART_REQUIRED:// 'OKC restart etmeli.'
			result = R.string.RESTART_REQUIRED;
			break;
		case 341:// 'Mali mühürleme öncesi bir tarih söz konusu, kontrol
					// edilmeli.'
			result = R.string.BEFORE_FISCALIZATION_DATE;
			break;
		case Errors.BEFORE_FIRST_DOCUMENT_DATE:// 'İlk belge tarihi öncesi bir tarih söz konusu, kontrol
					// edilmeli.'
			result = R.string.BEFORE_FIRST_DOCUMENT_DATE;
			break;
		case Errors.NOT_EXIST_FISCALIZATION_DATE:// 'OKC’de tanımlı mali mühürleme tarihi yok, kontrol edilmeli.'
			result = R.string.NOT_EXIST_FISCALIZATION_DATE;
			break;
		case Errors.FISCALIZATION_DATE_INVALID_FORMAT:// 'OKC bilgileri veri girişi için uygun değil. OKC’nin mali
					// mühürleme tarihi alınamıyor, gidip cihaz yetkili servisine
					// görünmeli.'
			result = R.string.FISCALIZATION_DATE_INVALID_FORMAT;
			break;
		case Errors.DOCUMENT_DATE_INVALID_FORMAT:// 'OKC bilgileri veri girişi için uygun değil. OKC’nin ilk
					// belge tarihi alınamıyor, gidip cihaz yetkili servisine
					// görünmeli.'
			result = R.string.DOCUMENT_DATE_INVALID_FORMAT;
			break;
		case Errors.REPORT_NOT_EXIST:// 'Talep edilen rapor bulunamadı.'
			result = R.string.REPORT_NOT_EXIST;
			break;
		case Errors.FORBIDDEN:// 'İşlem yasaklanmış, işlemin yapıldığı mekan veya cihazla alakalı
					// olabilir. Gidip mali temsilciye görünmeli.'
			result = R.string.FORBIDDEN;
			break;
		case Errors.UNENCRYPTED_MESSAGE:// 'Gönderilen veri şifreli olmak zorunda.'
			result = R.string.UNENCRYPTED_MESSAGE;
			break;
		case Errors.DEVICE_DATE_WRONG:// 'Cihaz tarih saatinin değişmesi söz konusu. Cihaz başlatılmalı.'
			result = R.string.DEVICE_DATE_WRONG;
			break;
		case Errors.NTP_CONNECTION_ERROR:// 'NTP Bağlantı hatası. NTP hizmeti ayakta ise cihazın tarih saati
					// yanlış olarak belirlenmiş olabilir. Cihaz yeniden başlatılmalı.'
			result = R.string.NTP_CONNECTION_ERROR;
			break;
		case Errors.VOID_PAYMENT_UNSUCCESSFUL:// 'İlgili fatura belgesi ile ilişkili bir ödeme belgesi yok veya
					// daha önce iptal edilmiş. '
			result = R.string.VOID_PAYMENT_UNSUCCESSFUL;
			break;
		case Errors.BACKOFFICE_PARAM_DOWNLOAD_ERROR:// 'GİB parametrelerinin indirilmesi esnasında bir takım hatalar
					// oluşmuş. OKC’de yapılması gereken prosedürlere bakılmalı.'
			result = R.string.BACKOFFICE_PARAM_DOWNLOAD_ERROR;
			break;
		case Errors.SDSX_PARAM_DOWNLOAD_ERROR:// 'OSD’leri güncel tutmak için gerekli indirme işlemi başarısız.'
			result = R.string.SDSX_PARAM_DOWNLOAD_ERROR;
			break;
		case Errors.LOGO_LINES_MISSING_OR_NOT_DEFINED:// 'Fiş üzerinde yer alacak bilgiler eksik veya tanımsız.'
			result = R.string.LOGO_LINES_MISSING_OR_NOT_DEFINED;
			break;
		case Errors.INCOMPATIBLE_DOCTYPE:// 'Bu fatura senaryosu ile belge oluşturamazsınız, kontrol edilmeli.'
			result = R.string.INCOMPATIBLE_DOCTYPE;
			break;
		case Errors.TECHPOS_NOT_EXIST:// 'Belgenin kaydedildiği TechPOS hafızada yok, belge iptal edilmiş,
					// kaydedildiği TechPOS servisten alınmış veya mali mühür işlemi
					// yapılmış olabilir. TechPOS’un geçtiğimiz son 30 günlük tarihçesi
					// kontrol edilmeli.'
			result = R.string.TECHPOS_NOT_EXIST;
			break;
		case Errors.SSL_CERTIFICATE_COULD_NOT_BE_VERIFIED:// 'SSL sertifikası kontrolü başarısız. Sertifikanın güncel olduğuna
					// veya kullanılmak istenilen diğer sertifikaların ilgili işlemler
					// için tanımlanmış olduğundan emin olun.'
			result = R.string.SSL_CERTIFICATE_COULD_NOT_BE_VERIFIED;
			break;
		case Errors.BACKOFFICE_CERTIFICATE_COULD_NOT_BE_VERIFIED:// 'Belge gönderilirken GİB sertifikasında bir hata oluştu. Şu anlama
					// gelebilir: Sertifika kaldırıldı, geçerlilik tarihi dolmuş,
					// zinciri(rootu) yok veya zinciri geçerli değil. Şu anki sertifika
					// bilgileri kontrol edilmeli.'
			result = R.string.BACKOFFICE_CERTIFICATE_COULD_NOT_BE_VERIFIED;
			break;
		case Errors.VERIFIER_CERTIFICATE_COULD_NOT_BE_VERIFIED:// 'Belge doğrulayıcı sertifikasında bir hata oluştu. Şu anlama
					// gelebilir: Sertifika kaldırıldı, geçerlilik tarihi dolmuş.
					// Belgeyi doğrulayıcı sertifikasının formatı uygun değil. Şu anki
					// sertifika bilgileri kontrol edilmeye çalışılmalı.'
			result = R.string.VERIFIER_CERTIFICATE_COULD_NOT_BE_VERIFIED;
			break;
		case Errors.BACKOFFICE_ROOT_CERTIFICATE_NOT_EXIST:// 'Cihaza yüklenmiş belge doğrulayıcı sertifikasının rootu yok.'
			result = R.string.BACKOFFICE_ROOT_CERTIFICATE_NOT_EXIST;
			break;
		case Errors.BACKOFFICE_ROOT_CERTIFICATE_EXPIRED:// 'Cihaza yüklenmiş belge doğrulayıcı sertifika rootunda bir hata
					// oluştu. Şu anlama gelebilir: Sertifika kaldırıldı, geçerlilik
					// tarihi dolmuş.'
			result = R.string.BACKOFFICE_ROOT_CERTIFICATE_EXPIRED;
			break;
		case Errors.BACKOFFICE_ROOT_CERTIFICATE_INVALID_FORMAT:// 'Belge doğrulayıcı sertifika rootunun formatı uygun değil.'
			result = R.string.BACKOFFICE_ROOT_CERTIFICATE_INVALID_FORMAT;
			break;
		case Errors.SERVICE_COULD_NOT_OPEN:// 'Sistemde servis açılamıyor. Cihazdaki backend servisi kontrol
					// edilmeli.'
			result = R.string.SERVICE_COULD_NOT_OPEN;
			break;
		case Errors.SERVICE_NOT_EXIST:// 'İlgili servis bulunamadı. Cihazdaki backend servisi kontrol
					// edilmeli.'
			result = R.string.SERVICE_NOT_EXIST;
			break;
		case Errors.PRODUCT_COULD_NOT_FOUND:// 'Ürün tanımlama kontrolü başarısız. Cihaza yüklenen parametre
					// dosyasının versiyonu kontrol edilmeli.'
			result = R.string.PRODUCT_COULD_NOT_FOUND;
			break;
		case Errors.APPLICATION_COULD_NOT_OPEN:// 'Uygulama açılamıyor. Cihazdaki sertifikaların kontrolü ve backend
					// servisinin çalışma durumu kontrol edilmeli.'
			result = R.string.APPLICATION_COULD_NOT_OPEN;
			break;
		case Errors.RECORDS_COULD_NOT_FOUND:// 'İstenilen sorgu koşullarını sağlayan bir kayıt bulunamadı.'
			result = R.string.RECORDS_COULD_NOT_FOUND;
			break;

		// PRM Integrator internal faults
		case Errors.ENTEGRATOR_ERROR_INDEX:// Entegratör servisi indeks tutmuyor.
			result = R.string.ENTEGRATOR_ERROR_INDEX;
			break;
		case Errors.PRM507_NOT_ACTIVE:// Entegratör PRM507 parametresi kapalı!
			result = R.string.PRM507_NOT_ACTIVE;
			break;
		case Errors.PRM_INTEGRATOR_NOT_ACTIVE:// Entegratör PRM?? parametresi kapalı!
			result = R.string.PRM_INTEGRATOR_NOT_ACTIVE;
			break;
		case Errors.DATA_NULL:// Entegratöre boş yolluyorsun..
			result = R.string.DATA_NULL;
			break;
		case Errors.FORMAT_INVALID:// format uygun değil ve 404: boş döndük...
			result = R.string.FORMAT_INVALID;
			break;
		case Errors.INTEGRATOR_APP_NOT_RESPONSE:// server cevap dönderemiyor 405: boş döndük...
			result = R.string.INTEGRATOR_APP_NOT_RESPONSE;
			break;
		case Errors.INTEGRATOR_HOST_NOT_RESPONSE:// server cevap dönderemiyor 406: boş döndük...
			result = R.string.INTEGRATOR_HOST_NOT_RESPONSE;
			break;
		case Errors.INTEGRATOR_LOGIN_ERROR:// server ile bağlantı hatası 407: boş döndük...
			result = R.string.INTEGRATOR_LOGIN_ERROR;
			break;
		case Errors.INTEGRATOR_DATA_COULD_NOT_BE_SENT:// server veriyi isleyemedi 408: boş döndük...
			result = R.string.INTEGRATOR_DATA_COULD_NOT_BE_SENT;
			break;
		case Errors.UNKNOWN_DOCUMENT:// ajandadan bulunamadı 409: boş döndük...
			result = R.string.UNKNOWN_DOCUMENT;
			break;
		case Errors.INTEGRATOR_EMAIL_SMS_SENDING_ERROR:// email veya sms gönderememe hatası
			result = R.string.INTEGRATOR_EMAIL_SMS_SENDING_ERROR;
			break;
		case Errors.INTEGRATOR_MESSAGE_PROCESS_ERROR:// message process error
			result = R.string.INTEGRATOR_MESSAGE_PROCESS_ERROR;
			break;
		case Errors.PRM_FOR_DOCUMENT_NOT_EXIST:// Document için PRM yok .
			result = R.string.PRM_FOR_DOCUMENT_NOT_EXIST;
			break;
		case Errors.DOCUMENT_SALE_TOTAL_ZERO:// Document genel toplamı sıfır - control
			result = R.string.DOCUMENT_SALE_TOTAL_ZERO;
			break;
		case Errors.INTEGRATION_TYPE_IS_NONE:// Document Integration type tanımlı değil
			result = R.string.INTEGRATION_TYPE_IS_NONE;
			break;
		case Errors.DOCUMENT_INTEGRITY_ERROR:
			result = R.string.DOCUMENT_INTEGRITY_ERROR;
			break;
		case Errors.INTEGRATOR_NOT_EXIST:
			result = R.string.INTEGRATOR_NOT_EXIST;
			break;

		case Errors.MESSAGE_ID_WRONG:
			result = R.string.MESSAGE_ID_WRONG;
			break;
		case Errors.DATA_NOT_SAVED:
			result = R.string.DATA_NOT_SAVED;
			break;// Log kayıtları veya yedekleme başarısız.
		case Errors.WRONG_FORMAT:
			result = R.string.WRONG_FORMAT;
			break;
		case Errors.DATA_COULD_NOT_SENT:
			result = R.string.DATA_COULD_NOT_SENT;
			break;
		case Errors.RECONCILIATION_FAILED:
			result = R.string.RECONCILIATION_FAILED;
			break;// Mutabakat başarısız.
		case Errors.NEED_RECONCILIATION:
			result = R.string.NEED_RECONCILIATION;
			break;// Mutabakat Gerekli
		case Errors.DATE_CHANGE_FAILED:
			result = R.string.DATE_CHANGE_FAILED;
			break;

		case Errors.INVALID_IDENTITY_NUM:
			result = R.string.INVALID_IDENTITY_NUM;
			break;
		case Errors.DOCUMENT_ALREADY_CANCELED:
			result = R.string.DOCUMENT_ALREADY_CANCELED;
			break;// 'İşlem Daha önce iptal edilmiş
		case Errors.NO_ACTIVE_DOCUMENT:
			result = R.string.NO_ACTIVE_DOCUMENT;
			break;
		case Errors.DOC_NUMBER_MISMATCHING:
			result = R.string.DOC_NUMBER_MISMATCHING;
			break;
		case Errors.DOC_CATEGORY_MISMATCHING:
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
