package boxstandin;

import java.util.Map;

/**
 * Box stand-in (test support, not app code): the telephony services: OnTel (call list, phone
 * books, call barring, deflections), VoIP (numbers, area code), answering machines and DECT.
 */
final class TelephonyServices {

    private TelephonyServices() {
    }

    static final class OnTel extends Service {
        OnTel(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:X_AVM-DE_OnTel:1", "/upnp/control/x_contact", "x_contactSCPD.xml", Device.TR064_ROOT);
            action("GetCallList", a -> out("NewCallListURL", box.fileUrl("calllist.xml")));
            action("GetPhonebook", a -> {
                long id = Long.parseLong(arg(a, "NewPhonebookID"));
                BoxData.Phonebook book = data().phonebooks.stream().filter(p -> p.id == id).findFirst()
                        .orElseThrow(Soap::noSuchEntry);
                return out("NewPhonebookName", book.name, "NewPhonebookExtraID", "",
                        "NewPhonebookURL", box.fileUrl("phonebook.xml") + "&pbid=" + id);
            }, "NewPhonebookID");
            action("GetCallBarringList", a -> out("NewPhonebookURL", box.fileUrl("callbarring.xml")));
            action("SetCallBarringEntry", a -> {
                BoxData.Contact contact = BoxFiles.readContact(arg(a, "NewPhonebookEntryData"));
                contact.uniqueId = data().callBarring.stream().mapToLong(c -> c.uniqueId).max().orElse(0) + 1;
                data().callBarring.add(contact);
                return out("NewPhonebookEntryUniqueID", contact.uniqueId);
            }, "NewPhonebookEntryData");
            action("DeleteCallBarringEntryUID", a -> {
                long id = Long.parseLong(arg(a, "NewPhonebookEntryUniqueID"));
                if (!data().callBarring.removeIf(c -> c.uniqueId == id)) {
                    throw Soap.noSuchEntry();
                }
                return out();
            }, "NewPhonebookEntryUniqueID");
            action("GetDeflections", a -> out("NewDeflectionList", BoxFiles.deflections(data())));
            action("SetDeflectionEnable", a -> {
                int id = intArg(a, "NewDeflectionId");
                data().deflections.stream().filter(d -> d.id == id).findFirst().orElseThrow(Soap::noSuchEntry)
                        .enabled = isSet(arg(a, "NewEnable"));
                return out();
            }, "NewDeflectionId", "NewEnable");
        }
    }

    static final class Voip extends Service {
        Voip(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:X_VoIP:1", "/upnp/control/x_voip", "x_voipSCPD.xml", Device.TR064_ROOT);
            action("GetVoIPCommonAreaCode", a -> out("NewVoIPAreaCode", data().areaCode));
            action("X_AVM-DE_GetNumbers", a -> {
                StringBuilder list = new StringBuilder("<List>");
                for (BoxData.PhoneNumber number : data().numbers) {
                    list.append("<Item><Number>").append(Soap.escape(number.number)).append("</Number><Type>")
                            .append(number.type).append("</Type><Index>").append(number.index).append("</Index><Name>")
                            .append(Soap.escape(number.name == null ? "" : number.name)).append("</Name></Item>");
                }
                return out("NewNumberList", list.append("</List>").toString());
            });
        }
    }

    static final class Tam extends Service {
        Tam(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:X_AVM-DE_TAM:1", "/upnp/control/x_tam", "x_tamSCPD.xml", Device.TR064_ROOT);
            action("GetInfo", a -> {
                BoxData.Tam tam = tam(intArg(a, "NewIndex"));
                return out("NewEnable", flag(tam.enabled), "NewName", tam.name, "NewTAMRunning", flag(anyRunning()),
                        "NewStick", 0, "NewStatus", 0, "NewCapacity", 60, "NewMode", "play_announcement",
                        "NewRingSeconds", 20, "NewPhoneNumbers", "");
            }, "NewIndex");
            action("GetList", a -> out("NewTAMList", BoxFiles.tamList(data())));
            action("SetEnable", a -> {
                tam(intArg(a, "NewIndex")).enabled = isSet(arg(a, "NewEnable"));
                return out();
            }, "NewIndex", "NewEnable");
            action("MarkMessage", a -> {
                BoxData.Tam tam = tam(intArg(a, "NewIndex"));
                int message = intArg(a, "NewMessageIndex");
                tam.messages.stream().filter(m -> m.index == message).findFirst().orElseThrow(Soap::noSuchEntry)
                        .isNew = !isSet(arg(a, "NewMarkedAsRead"));
                return out();
            }, "NewIndex", "NewMessageIndex", "NewMarkedAsRead");
            action("GetMessageList", a -> out("NewURL", box.fileUrl("tamlist.xml") + "&tam=" + intArg(a, "NewIndex")), "NewIndex");
        }

        private boolean anyRunning() {
            return data().tams.stream().anyMatch(t -> t.enabled);
        }

        private BoxData.Tam tam(int index) {
            return data().tams.stream().filter(t -> t.index == index).findFirst().orElseThrow(Soap::invalidArgs);
        }
    }

    static final class Dect extends Service {
        Dect(BoxStandIn box) {
            super(box, "urn:dslforum-org:service:X_AVM-DE_Dect:1", "/upnp/control/x_dect", "x_dectSCPD.xml", Device.TR064_ROOT);
            action("GetNumberOfDectEntries", a -> out("NewNumberOfEntries", data().dect.size()));
            action("GetGenericDectEntry", a -> {
                int index = intArg(a, "NewIndex");
                if (index < 0 || index >= data().dect.size()) {
                    throw Soap.noSuchEntry();
                }
                return entry(data().dect.get(index));
            }, "NewIndex");
            action("GetDectListPath", a -> out("NewDectListPath", "/dectlist.xml?sid=" + box.newSid()));
        }

        static Map<String, Object> entry(BoxData.Dect device) {
            return out("NewID", device.id, "NewActive", flag(device.active), "NewName", device.name, "NewModel", device.model,
                    "NewUpdateAvailable", flag(device.updateAvailable), "NewUpdateSuccessful", "unknown", "NewUpdateInfo", "");
        }
    }
}
